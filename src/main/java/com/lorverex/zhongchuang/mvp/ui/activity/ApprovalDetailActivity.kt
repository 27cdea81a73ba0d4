/*
 * Shows one approval record and, for pending items, lets the user approve or reject it with a
 * reason. initData gives the presenter the approval id and pending flag from the intent, and
 * loadData shows the progress bar and asks the presenter to load. The presenter answers with
 * onLoadDetailSuccess or onLoadDetailFailure, which switch between the progress bar, the scroll
 * view and the failure panel. The success path stores the key/value lists, and adjustTextViewWidth
 * builds one row per pair and evens out the label widths. Submitting also goes through the
 * presenter. onSubmitSuccess posts EventBus refresh events and closes the screen.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.lorverex.xunfei.XunfeiUtil
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.ApprovalDetailBean
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CApprovalDetail
import com.lorverex.zhongchuang.mvp.presenter.ApprovalDetailPresenter
import com.lorverex.zhongchuang.util.DisplayUtil
import com.lorverex.zhongchuang.util.MessageEvent
import com.lorverex.zhongchuang.widget.FitTextView

import org.greenrobot.eventbus.EventBus

class ApprovalDetailActivity : BaseActivity<CApprovalDetail.P>(), CApprovalDetail.V {

    /**
     * detailKeys and detailValues are parallel lists read by the same index in
     * adjustTextViewWidth, so detailValues needs at least as many entries as detailKeys.
     */
    private val detailKeys = arrayListOf<String>()
    private val detailValues = arrayListOf<String>()
    /**
     * Every label whose width is evened out, both the inflated row labels and the fixed labels in
     * the layout.
     */
    private val textViews = arrayListOf<FitTextView>()
    /**
     * Passed as a parcelable list to AttachmentListActivity, and its size decides whether the
     * attachment section is shown.
     */
    private var attachments = arrayListOf<ApprovalDetailBean.AttachmentBean>()
    /**
     * Parallel like detailKeys/detailValues, and only turned into rows when the item is not
     * pending.
     */
    private val resultKeys = arrayListOf<String>()
    private val resultValues = arrayListOf<String>()

    /**
     * An empty subKey means there is no linked record. Otherwise it is used as the approval id
     * when the linked record is opened.
     */
    private var subKey = ""

    /**
     * Called by the presenter after a submit succeeds.
     */
    override fun onSubmitSuccess() {
        dismissLoadingDialog()
        // The list refresh carries the "pos" extra, which is -1 when the launching intent did not
        // supply one.
        showToast("提交成功")
        // 更新列表
        EventBus.getDefault().post(MessageEvent.RefreshApprovalList(intent.getIntExtra("pos", -1)))
        // 更新通知
        EventBus.getDefault().post(MessageEvent.UpdateNotifications())
        // 退出界面
        finish()
    }

    /**
     * Hides both the content and the progress bar, leaving only the panel whose reload button
     * calls loadData again.
     */
    override fun onLoadDetailFailure() {
        findViewById<ScrollView>(R.id.sv_approval_detail).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_approval_detail).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_fail_load).visibility = View.VISIBLE
    }

    override fun onLoadDetailSuccess(bean: ApprovalDetailBean) {
        //设置标题拦
        setTitleBarText(bean.result.titleexpl)

        //是否可以查看关联资源
        subKey = bean.result.subkey
        findViewById<ProgressBar>(R.id.pb_approval_detail).visibility = View.GONE
        findViewById<ScrollView>(R.id.sv_approval_detail).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_approval_detail_time).text = bean.result.time

        // Entries are appended to the fields, and adjustTextViewWidth then reads them by index.
        detailKeys.addAll(bean.result.colname)
        detailValues.addAll(bean.result.colvalue)
        attachments.addAll(bean.result.attachments)
        resultKeys.addAll(bean.result.resultkey)
        resultValues.addAll(bean.result.resultvalue)

        findViewById<LinearLayout>(R.id.ll_detail_attachments).visibility = if (attachments.size > 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.attachment_bottom_line).visibility = if (attachments.size > 0) View.VISIBLE else View.GONE
        // The linked-resource row appears only when subKey is non-empty.
        findViewById<LinearLayout>(R.id.look_resource_ll).visibility = if (subKey.length > 0) View.VISIBLE else View.GONE
        adjustTextViewWidth()
    }

    override fun initData() {
        setPresenterImpl(ApprovalDetailPresenter(this))
        presenter.setApprovalId(intent.getStringExtra("approvalid"))
        presenter.setIsToDo(intent.getBooleanExtra("isToDo", true))
    }

    override fun initWidgets() {
        if (intent.hasExtra("title")) setTitleBarText(intent.getStringExtra("title")) else setTitleBarText("审批详情")
        clearWindowBackground()
        // The first radio child is the approve option. It starts checked, and its checked state is
        // the approval flag sent in submit.
        val rb = findViewById<RadioGroup>(R.id.rg_approval_detail).getChildAt(0) as RadioButton
        rb.isChecked = true
        findViewById<LinearLayout>(R.id.ll_approval_detail_operation).visibility = if (intent.getBooleanExtra("isToDo", true)) View.VISIBLE else View.GONE
    }

    override fun loadData() {
        findViewById<ScrollView>(R.id.sv_approval_detail).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_fail_load).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_approval_detail).visibility = View.VISIBLE
        presenter.loadApprovalDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 100 from a started activity makes the presenter check the token.
        if (resultCode == 100) {
            presenter.checkToken()
        }
    }

    override fun setListeners() {
        // Animates the reason panel's height between 0 and 100dp. For example, an animated value
        // of 0.5 gives height = 0.5 × dp2px(100). The overshoot interpolator briefly goes past 1,
        // so the panel grows slightly taller than 100dp before it settles.
        findViewById<RadioButton>(R.id.rb_approval_detail_disagree).setOnCheckedChangeListener { buttonView, isChecked ->
            val MAX_EXPAND_HEIGHT = DisplayUtil.dp2px(100F)
            val animator = if (isChecked) {
                // The panel is made visible before it expands. On collapse it stays visible and
                // ends at height 0.
                findViewById<RelativeLayout>(R.id.rl_approval_detail_reason).visibility = View.VISIBLE
                ValueAnimator.ofFloat(0F, 1F).also {
                    it.interpolator = OvershootInterpolator()
                }
            } else {
                ValueAnimator.ofFloat(1F, 0F).also {
                    it.interpolator = AccelerateDecelerateInterpolator()
                }
            }
            animator.duration = 300
            val lp = findViewById<RelativeLayout>(R.id.rl_approval_detail_reason).layoutParams
            animator.addUpdateListener {
                lp.height = ((it.animatedValue as Float) * MAX_EXPAND_HEIGHT).toInt()
                findViewById<RelativeLayout>(R.id.rl_approval_detail_reason).layoutParams = lp
            }
            animator.start()
            // Adding the listener after start() still catches the end, because the animation runs
            // on later frames.
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    if (isChecked)
                        // Posting the scroll lets it run after the layout with the new height, so
                        // the expanded reason box scrolls into view.
                        findViewById<ScrollView>(R.id.sv_approval_detail).post { findViewById<ScrollView>(R.id.sv_approval_detail).fullScroll(ScrollView.FOCUS_DOWN) }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })
        }
        click(findViewById<TextView>(R.id.tv_approval_look_resource),
                findViewById<ImageView>(R.id.iv_approval_detail_speech),
                findViewById<TextView>(R.id.tv_approval_detail_confirm),
                findViewById<TextView>(R.id.tv_approval_scrap_attachment),
                findViewById<TextView>(R.id.tv_reload))
    }

    override fun onWidgetsClick(v: View) {
        if (v == findViewById<TextView>(R.id.tv_approval_detail_confirm)) {
            // A panel height above 0 stands for "reject selected", so a reason is required only
            // while the panel is open.
            if (findViewById<RelativeLayout>(R.id.rl_approval_detail_reason).height > 0 && TextUtils.isEmpty(findViewById<EditText>(R.id.et_approval_detail_reason).text.toString()))
                showToast("请输入理由")
            else {
                // Sends whether the approve button is checked, together with the reason text,
                // which may be empty when approving.
                presenter.submit((findViewById<RadioGroup>(R.id.rg_approval_detail).getChildAt(0) as RadioButton).isChecked, findViewById<EditText>(R.id.et_approval_detail_reason).text.toString())
            }
        } else if (v == findViewById<ImageView>(R.id.iv_approval_detail_speech)) {
            // Starts speech input that writes into the reason field.
            XunfeiUtil.startTalk(findViewById<EditText>(R.id.et_approval_detail_reason))
        } else if (v == findViewById<TextView>(R.id.tv_approval_scrap_attachment)) {
            // 查看附件
            startActivityForResult(Intent(this, AttachmentListActivity::class.java)
                    .putParcelableArrayListExtra("attachments", attachments)
                    .putExtra("approvalid", intent.getStringExtra("approvalid")), 99)
        } else if (v == findViewById<TextView>(R.id.tv_reload)) {
            loadData()
        } else if (v == findViewById<TextView>(R.id.tv_approval_look_resource)) {
            // Opens the linked record in this same screen as read-only (isToDo false) with list
            // position 0.
            startActivity(ApprovalDetailActivity::class, "approvalid", subKey, "isToDo", false, "pos", 0)
        }
    }

    override fun bindLayout() = R.layout.activity_approval_detail

    /**
     * 调整所有文字宽度
     */
    private fun adjustTextViewWidth() {
        // For example, 3 detail keys give three inflated rows. With the three fixed labels added
        // next, textViews then holds 6 labels before any result rows.
        repeat(detailKeys.size) {
            val v = layoutInflater.inflate(R.layout.item_approval_detail, findViewById<LinearLayout>(R.id.ll_approval_detail_container), false)
            v.findViewById<FitTextView>(R.id.tv_item_approval_detail_left).text = detailKeys[it]
            v.findViewById<TextView>(R.id.tv_item_approval_detail_right).text = detailValues[it]
            findViewById<LinearLayout>(R.id.ll_approval_detail_container).addView(v)
            textViews.add(v.findViewById(R.id.tv_item_approval_detail_left))
        }
        textViews.add(findViewById(R.id.tv_approval_detail_look_resource))
        textViews.add(findViewById(R.id.tv_approval_detail_attachment_left))
        textViews.add(findViewById(R.id.tv_approval_detail_opinion_left))

        // Result rows are shown only for items that are not pending.
        if (!intent.getBooleanExtra("isToDo", true)) {
            repeat(resultKeys.size) {
                val v = layoutInflater.inflate(R.layout.item_approval_detail, findViewById<LinearLayout>(R.id.ll_approval_result_container), false)
                v.findViewById<FitTextView>(R.id.tv_item_approval_detail_left).text = resultKeys[it]
                v.findViewById<TextView>(R.id.tv_item_approval_detail_right).text = resultValues[it]
                findViewById<LinearLayout>(R.id.ll_approval_result_container).addView(v)
                textViews.add(v.findViewById(R.id.tv_item_approval_detail_left))
            }
        }
        // Applies one width calculation to every collected label so their columns line up.
        FitTextView.adjustTextViewsWidth(textViews)
    }
}
