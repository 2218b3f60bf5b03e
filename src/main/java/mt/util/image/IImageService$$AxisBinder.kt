/*
 * Supplies IImageService by building a new ImageServiceImpl on every call.
 */
package mt.util.image

import tv.athena.core.axis.AxisProvider

class `IImageService$$AxisBinder` : AxisProvider<IImageService> {
    override fun buildAxisPoint(clazz: Class<IImageService>): IImageService {
        return ImageServiceImpl()
    }
}
