/*
 * Receives a forwarded activity result (request code, result code, optional intent) for Facebook
 * sharing.
 */
package mt.share.util

import android.content.Intent

interface IFacebookShareOnActivityResultCallback {
  fun facebookShareOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
