/*
 * Debug screen that shows and edits developer settings kept in preferences and switches the server
 * environment. onCreate fills the views from stored values and only then attaches listeners.
 * onResume refreshes the environment and country text, so a choice made in the country screen
 * shows on return. One onClick dispatches on view id to cycle the environment, open other screens,
 * copy the id text, follow a typed deeplink or flip debug flags.
 */
package mt.common.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.duowan.kindsActivity.SettingFeatureActivity
import mt.common.R
import mt.service.router.IRouterService
import mt.util.ClipboardManagerUtil
import mt.util.CommonUtils
import mt.util.env.EnvSettingHelper
import mt.util.pref.CommonPref
import mt.util.pref.SharedPrefUtils
import mt.util.toast.ToastUtil
import mt.util.uriprovider.Env
import tv.athena.core.axis.Axis

class DebugActivity : FragmentActivity(), View.OnClickListener, TextWatcher {

    companion object {
        /**
         * Starts the screen from the given activity with no extras.
         */
        fun launch(activity: Activity) {
            val launchIntent = Intent(activity, DebugActivity::class.java)
            activity.startActivity(launchIntent)
        }
    }

    /**
     * Sets the environment label from the current uri setting; any value other than the three
     * known ones is labelled like Product. It then shows the server country code.
     */
    private fun applyEnvText() {
        val uriSetting = EnvSettingHelper.instance().getUriSetting()
        when(uriSetting){
            Env.Dev -> { findViewById<TextView>(R.id.env_text)?.text = "测试环境" }
            Env.Product -> { findViewById<TextView>(R.id.env_text)?.text = "正式环境" }
            Env.ProductPre -> { findViewById<TextView>(R.id.env_text)?.text = "预发布环境" }
            else -> { findViewById<TextView>(R.id.env_text)?.text = "正式环境" }
        }
        // 设置当前地区相关信息
        val countryCode = CommonUtils.getServerCountry()
        findViewById<TextView>(R.id.country_text)?.text = countryCode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        // initView runs before setListener so that filling the edit text from preferences does not
        // fire afterTextChanged and write the value back.
        initView()
        setListener()
    }

    override fun onResume() {
        super.onResume()
        applyEnvText()
    }

    private fun initView() {
        //随机值
        findViewById<EditText>(R.id.device_random_edittext)?.setText(SharedPrefUtils.getString(R.string.device_random_16))
        // Shows the value stored under this key; the hiid click branch copies exactly this text.
        findViewById<TextView>(R.id.hiid)?.text = CommonPref.instance().get("HIIDO_HDID_PREF_KEY")

        //环境
        applyEnvText()

        //是否有VIP
        val isVip = SharedPrefUtils.getBoolean(R.string.pre_key_debug_is_vip,false)
        findViewById<Button>(R.id.isvip)?.text = if(isVip) "订阅状态：已付费" else "订阅状态：未付费"

        //是否GP支付
        val isGPPay = SharedPrefUtils.getBoolean(R.string.pre_key_debug_is_gp_pay,false)
        findViewById<Button>(R.id.paytype)?.text = if(isGPPay) "支付方式：GP支付" else "支付方式：三方支付"
    }

    private fun setListener() {
        findViewById<EditText>(R.id.device_random_edittext)?.addTextChangedListener(this)
        findViewById<Button>(R.id.abtest)?.setOnClickListener(this)
        findViewById<TextView>(R.id.env_text)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.country_layout)?.setOnClickListener(this)
        findViewById<TextView>(R.id.hiid)?.setOnClickListener(this)
        findViewById<TextView>(R.id.hiid_text)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        findViewById<Button>(R.id.jump)?.setOnClickListener(this)
    }

    /**
     * Cycles Dev to Product to ProductPre and back to Dev; any other setting goes to Product. The
     * label is refreshed at once because onResume does not run here.
     */
    private fun toggleEnv() {
        val uriSetting = EnvSettingHelper.instance().getUriSetting()
        when(uriSetting){
            Env.Dev -> EnvSettingHelper.instance().setUriSetting(Env.Product)
            Env.Product -> EnvSettingHelper.instance().setUriSetting(Env.ProductPre)
            Env.ProductPre -> EnvSettingHelper.instance().setUriSetting(Env.Dev)
            else -> EnvSettingHelper.instance().setUriSetting(Env.Product)
        }
        applyEnvText()
    }

    /**
     * Saves the whole field after each edit, so clearing the field stores an empty string.
     */
    override fun afterTextChanged(s: Editable?) {
        //设置随机值
        SharedPrefUtils.put(R.string.device_random_16, s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.abtest -> {
                startActivity(Intent(this, SettingFeatureActivity::class.java))
            }
            R.id.env_text -> {
                toggleEnv()
            }
            R.id.country_layout -> {
                startActivity(Intent(this, CountryChooseActivity::class.java))
            }
            R.id.hiid, R.id.hiid_text -> {
                // Copies whatever the id view shows, or an empty string if the view is missing.
                ClipboardManagerUtil.copy(this, findViewById<TextView>(R.id.hiid)?.text?.toString() ?: "")
                ToastUtil.showToast("hiid 已经复制到剪切板")
            }
            R.id.back_iv -> {
                finish()
            }
            R.id.jump -> {
                // Passes the typed deeplink to the router service only if one is registered; an
                // empty field passes an empty string.
                Axis.getService(IRouterService::class.java)?.navigation(this, findViewById<EditText>(R.id.deeplink)?.text?.toString() ?: "")
            }
            R.id.isvip ->{
                // Reads the flag, stores its inverse and labels the button from that inverse, so
                // the label matches the newly stored value.
                val isVip = SharedPrefUtils.getBoolean(R.string.pre_key_debug_is_vip,false)
                SharedPrefUtils.put(R.string.pre_key_debug_is_vip, !isVip)
                findViewById<Button>(R.id.isvip)?.text = if(!isVip) "订阅状态：已付费" else "订阅状态：未付费"
            }
            R.id.paytype ->{
                // Same flip for the payment flag, switching between the GP and third-party labels.
                val isGPPay = SharedPrefUtils.getBoolean(R.string.pre_key_debug_is_gp_pay,false)
                SharedPrefUtils.put(R.string.pre_key_debug_is_gp_pay, !isGPPay)
                findViewById<Button>(R.id.paytype)?.text = if(!isGPPay) "支付方式：GP支付" else "支付方式：三方支付"
            }
        }
    }
}
