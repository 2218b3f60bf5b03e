/*
 * Rotates a TextureView's content about its centre, then rescales it so the rotated frame exactly
 * fills the view's own width and height.
 */
package mt.proxy.data.player.util

import android.graphics.Matrix
import android.graphics.RectF
import android.view.TextureView

object TextureViewHelper {
    /**
     * 给[TextureView]设置视频源的角度，使得应用该角度后视频源可以正常显示
     *
     * @param textureView [TextureView]
     * @param textureViewRotation 将视频素材应用该角度后正好为方向摆正的正确视频
     */
    @JvmStatic
    fun applyTextureViewRotation(textureView: TextureView?, textureViewRotation: Int) {
        textureView ?: return
        val textureViewWidth = textureView.width.toFloat()
        val textureViewHeight = textureView.height.toFloat()
        // Zero size would divide by zero below and zero rotation needs no matrix, so the transform
        // is reset.
        if (textureViewWidth == 0f || textureViewHeight == 0f || textureViewRotation == 0) {
            textureView.setTransform(null)
            return
        }
        val transformMatrix = Matrix()
        val pX = textureViewWidth / 2
        val pY = textureViewHeight / 2
        transformMatrix.postRotate(textureViewRotation.toFloat(), pX, pY)

        val textureRectF = RectF(0f, 0f, textureViewWidth, textureViewHeight)
        val previewRectF = RectF()

        transformMatrix.mapRect(previewRectF, textureRectF)
        // Maps the rotated box back to view size: for 90° on 1080x1920 the box is 1920x1080,
        // giving scales 0.5625 and about 1.78.
        transformMatrix.postScale(
            textureViewWidth / previewRectF.width(),
            textureViewHeight / previewRectF.height(),
            pX,
            pY
        )
        textureView.setTransform(transformMatrix)
    }
}
