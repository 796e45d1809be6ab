/*
 * A LinearLayout that inflates one abandoned-cart card through data binding and fills it from an
 * AbandonCartResponse. After construction, setDataAndListener stores the response and the
 * callback. It then renders the heading, amount, title, subtitle, operator image and Browse Plan
 * visibility, and last wires the click streams. Each click hands the stored response to the
 * AbandonmentCartCallBack, except the close icon, which hands over only its cartUid.
 */
package com.ralnotec.recharge.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.ralnotec.recharge.R
import com.ralnotec.recharge.databinding.NuLayoutAbandonentCartItemBinding
import com.ralnotec.recharge.interfaces.AbandonmentCartCallBack
import com.ralnotec.recharge.model.AbandonCartResponse
import com.ralnotec.rx.RxViewUtil
import com.ralnotec.sdk.NucleiPreferences

import io.reactivex.functions.Consumer

class AbandonentCartLayout : LinearLayout {
    private lateinit var abandonCartResponse: AbandonCartResponse
    private lateinit var binding: NuLayoutAbandonentCartItemBinding
    private lateinit var listener: AbandonmentCartCallBack
    /**
     * Compared with rechargeMode; a value of 2 hides the Browse Plan link.
     */
    private var POSTPAID = 2

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView(context)
    }


    fun initView(context: Context) {
        // attachToRoot is true, so the inflated card becomes a child of this layout. Every
        // constructor runs this, so binding is ready before setDataAndListener uses it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nu_layout_abandonent_cart_item, this, true)

    }


    fun setDataAndListener(abandonmentCartResponse: AbandonCartResponse, listener: AbandonmentCartCallBack) {
        // Assigned before updateView runs, because updateView reads currencyCode from this field
        // rather than from its parameter.
        this.abandonCartResponse = abandonmentCartResponse
        this.listener = listener
        updateView(abandonmentCartResponse)
        setClickListener()
    }

    private fun setClickListener() {
        // The boolean tells the callback which CTA fired: true for Recharge Now, false for Browse
        // Plan.
        RxViewUtil.click(binding.btnRechargeNow).subscribe(Consumer { listener.onAbandonmentCartCtaClick(abandonCartResponse, true) })
        RxViewUtil.click(binding.txtBrowsePlan).subscribe(Consumer { listener.onAbandonmentCartCtaClick(abandonCartResponse, false) })
        // The close click is dropped silently when cartUid is null.
        RxViewUtil.click(binding.imgClose).subscribe(Consumer { abandonCartResponse.cartUid?.let { it1 -> listener.onAbandonmentCloseIconClicked(it1) } })
        RxViewUtil.click(binding.relativeAbandonentCartItem).subscribe(Consumer {
            listener.onAbandonmentCartItemClick(abandonCartResponse)
        })
    }


    private fun updateView(abandonmentCartResponse: AbandonCartResponse) {
        binding.txtAbandonentCartHeading.setText(abandonmentCartResponse.heading)
        // An amount of 0.0 or less hides the amount view. For example, currencyCode "₹" with
        // amount 199.0 shows "₹199.0", because the Double is appended with its decimal part.
        if (abandonmentCartResponse.amount > 0.0) {
            binding.txtAmount.visibility = View.VISIBLE
            binding.txtAmount.setText(abandonCartResponse.currencyCode + abandonmentCartResponse.amount)
        } else {
            binding.txtAmount.visibility = View.GONE
        }
        binding.txtTitle.setText(abandonmentCartResponse.title)
        // DTH carts show the plain subtitle, all others the subtitle data
        if (abandonmentCartResponse.subcategoryId != null && abandonmentCartResponse.subcategoryId!!.toInt() == NucleiPreferences.getInstance().getInt("dth", 0)) {
            // Reached only when subcategoryId is non-null and its Int equals the stored "dth"
            // preference. That lookup defaults to 0, so with nothing stored a subcategoryId of 0
            // also lands here.
            binding.txtSubtitle.setText(abandonmentCartResponse.subtitle)
        } else {
            binding.txtSubtitle.setText(abandonmentCartResponse.subtitleData)
        }


        Glide.with(context).load(abandonmentCartResponse.operatorImageUrl).into(binding.imgOperatorUrl)
        if (abandonmentCartResponse.rechargeMode == POSTPAID) {
            // INVISIBLE rather than GONE, so the link keeps its space in the card layout.
            binding.txtBrowsePlan.visibility = View.INVISIBLE
        } else {
            binding.txtBrowsePlan.visibility = View.VISIBLE
        }
    }


}
