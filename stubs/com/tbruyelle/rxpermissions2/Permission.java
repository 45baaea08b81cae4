// Stand-in for RxPermissions 2's Permission (the result item of a permission request; the code reads none of its fields).
package com.tbruyelle.rxpermissions2;

public class Permission {
}
