/*
 * Shows the character traits of one zodiac sign as a list. Two inputs arrive independently: the
 * sign-character response from TraitsViewModel's LiveData and the selected Sign from an
 * EBUpdateSign EventBus event. Each handler stores its part and calls showData, which renders only
 * once both are present. The fragment registers with EventBus in initView and unregisters in
 * onDestroy.
 */
package com.telvivo.soulmaster.main

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvivo.soulmaster.R
import com.telvivo.soulmaster.main.horoscope.TraitsAdapter
import com.telvivo.soulmaster.main.horoscope.event.EBUpdateSign
import com.telvivo.soulmaster.main.horoscope.model.CharacterItem
import com.dralavo.appbase.ui.BizBaseFragment
import com.dralavo.appbase.wup.ZX.Sign
import com.dralavo.appbase.wup.ZX.SignCharacterRsp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TraitsFragment : BizBaseFragment() {

    private lateinit var viewModel: TraitsViewModel

    /**
     * Latest response, kept so a later sign change can be shown without reloading.
     */
    private var mSignCharacterRsp: SignCharacterRsp? = null
    private var mSign: Sign? = null

    private lateinit var adapter: TraitsAdapter
    private lateinit var recyclerView: RecyclerView

    companion object {
        fun newInstance(): TraitsFragment {
            val args = Bundle()
            val fragment = TraitsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getRootLayoutId() = R.layout.fragment_traits

    override fun initListener() {
    }

    private fun showData() {
        val sign = mSign ?: return
        val signCharacterRsp = mSignCharacterRsp ?: return
        // Takes the first entry whose sign equals the selected sign's id; with no match, or no
        // characters, the list is left unchanged.
        val data = signCharacterRsp.characters?.firstOrNull {
            it.sign == sign.id
        } ?: return
        // Replaces the whole adapter list, with one CharacterItem per item.
        adapter.setNewData(data.items.map { CharacterItem(it) })
    }

    override fun initData() {
        viewModel = ViewModelProviders.of(this).get(TraitsViewModel::class.java!!)
        viewModel.signCharacterData().observe(this, Observer<SignCharacterRsp> {
            it?.let{
                mSignCharacterRsp = it
                showData()
            }
        })
        // Starts the load whose result arrives through the observer above.
        viewModel.loadSignCharacter()
    }

    /**
     * 初始化页面View
     */
    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recycler_view)
        adapter = TraitsAdapter()

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        EventBus.getDefault().register(this@TraitsFragment)
    }

    override fun onDestroy() {
        super.onDestroy()

        //反注册EventBus
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(event: EBUpdateSign?) {
        // Null events or signs are ignored; a new sign re-renders from the cached response once
        // one has arrived.
        event?.sign?.let {
            mSign = it
            showData()
        }
    }
}
