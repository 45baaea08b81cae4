/*
 * Presenter for the track view that only keeps the constructor's Context in a field; its attach
 * and detach hooks and companion object are empty.
 */
package com.dorbevan.lanrovio.page

import android.content.Context
import com.dorbevan.lanrovio.base.BasePresenter
import com.dorbevan.lanrovio.contract.TrackContract

class DevicePresenter(context: Context) : BasePresenter<TrackContract.TrackView>(), TrackContract.TrackPresenter {

    private val context: Context

    init {
        this.context = context
    }

    override fun onViewAttached() {
    }

    override fun onViewDetached() {
    }

    companion object {
    }

}
