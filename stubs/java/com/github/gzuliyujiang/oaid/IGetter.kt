// Stand-in for the OAID library com.github.gzuliyujiang.oaid (not available here): the result
// callback of DeviceID.getOAID.
package com.github.gzuliyujiang.oaid

/** OAID 取值回调，在主线程 */
interface IGetter {
    fun onOAIDGetComplete(result: String?)
    fun onOAIDGetError(error: Exception?)
}
