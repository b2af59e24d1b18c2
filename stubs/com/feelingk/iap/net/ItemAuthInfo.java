// Stand-in for a record of the SKT store library (outside this project).
package com.feelingk.iap.net;

public class ItemAuthInfo {
}
