// Stand-in for a record of the KT store library (outside this project).
package com.kt.olleh.inapp.net;

public class Response {
}
