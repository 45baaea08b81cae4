/*
 * A still-abstract BaseProvider that adds nothing, so it is named by its module name.
 */
package com.dorbevan.macore;

public abstract class ModuleProvider extends BaseProvider {
}
