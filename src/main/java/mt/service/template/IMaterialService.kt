package mt.service.template

import android.content.Context

/**
 * Opens a template's intro or its editor (Axis service).
 */
interface IMaterialService {
    fun showIntro(biId: String, context: Context)

    fun domake(bi_id: String, params: MutableMap<String, Any>)
}
