// Stand-in for a record of the LG store library (outside this project).
package com.feelingk.lguiab.vo;

public class UseItemInfo {
}
