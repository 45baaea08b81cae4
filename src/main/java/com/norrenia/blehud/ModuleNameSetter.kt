/*
 * A Runnable that, when run, sets the given name on BlueModuleManager's default module.
 */
package com.norrenia.blehud

import com.dorbevan.btmodule.manager.impl.BlueModuleManager

internal class ModuleNameSetter(private val moduleName: String) : Runnable {

    override fun run() {
        BlueModuleManager.getInstance().defaultModule.setName(moduleName)
    }
}
