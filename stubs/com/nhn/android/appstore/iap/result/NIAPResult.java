// Stand-in for a result record of the NHN store library (outside this project).
package com.nhn.android.appstore.iap.result;

public class NIAPResult {
}
