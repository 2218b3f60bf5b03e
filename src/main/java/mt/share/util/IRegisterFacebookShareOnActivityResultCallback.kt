/*
 * Contract for setting and clearing the callback that receives Facebook share activity results.
 */
package mt.share.util

interface IRegisterFacebookShareOnActivityResultCallback {
  fun setFaceBookShareOnActivityResult(
    faceBookShareOnActivityResultCallback: IFacebookShareOnActivityResultCallback
  )
  fun removeFaceBookShareOnActivityResult()
}
