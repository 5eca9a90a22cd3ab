/*
 * Implements OtherSource by forwarding every call to mRemote. checkNewApp and checkNewAppSync take
 * the same CurrentApp. Three of the four return types are inferred from the remote interface.
 */
package com.beltevio.model.source

import com.beltevio.model.api.request.CurrentApp
import com.beltevio.model.api.request.Feedback
import com.beltevio.model.source.interfaces.OtherSource
import io.reactivex.Observable

class OtherRepo(private val mRemote: OtherSource) : OtherSource {

    override fun fetchSearchCount() = mRemote.fetchSearchCount()

    override fun checkNewApp(currentApp: CurrentApp) = mRemote.checkNewApp(currentApp)

    override fun checkNewAppSync(currentApp: CurrentApp) = mRemote.checkNewAppSync(currentApp)

    override fun submitFeedback(feedback: Feedback): Observable<Boolean> = mRemote.submitFeedback(feedback)
}
