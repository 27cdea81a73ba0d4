/*
 * Circular progress indicator that fills a circle at the view's centre, draws a clockwise ring arc
 * from the top in proportion to progress out of 100, and writes the percentage in the middle. The
 * constructor reads the attributes first, then builds the paints from them. On each pass, onDraw
 * recomputes the centre from the current size. setProgress stores the value and requests a redraw.
 */
package com.lorverex.zhongchuang.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lorverex.zhongchuang.R

/**
 * desc   : 进度条圆形
 */
class ProcessView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Fixed in pixels rather than read from attributes; it sets the circle size and, through
     * mRingRadius and the text paint, the ring position and the font size.
     */
    private var mRadius = 40f              // 圆半径
    private var mStrokeWidth: Float = 0f   // 圆环的宽度
    private var mCircleColor: Int = 0      // 圆颜色
    private lateinit var mCirclePaint: Paint       // 画圆画笔
    private var mRingColor: Int = 0        // 圆环颜色
    private lateinit var mRingPaint: Paint       // 画圆环的画笔
    private var mRingRadius: Float = 0f           // 圆环半径
    private var mXCenter: Int = 0          // 圆X坐标
    private var mYCenter: Int = 0            // 圆Y坐标
    private var mTxtWidth: Float = 0f             // 字符串的宽度
    private var mTxtHeight: Float = 0f               // 字体的高度
    private val mTotalProgress = 100
    private var mProgress: Int = 0               // 当前进度
    private lateinit var mTextPaint: Paint              // 写字的画笔

    //圆环到圆心的距离 = 圆的半径 + 圆环的宽度的一半;
    init {
        //获取自定义属性
        initAttrs(context, attrs)
        // 初始化参数
        initVariable()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        val typeArray = context.theme.obtainStyledAttributes(attrs,
                R.styleable.ProcessView, 0, 0)
        mStrokeWidth = typeArray.getDimension(R.styleable.ProcessView_barWidth, 10f)
        mCircleColor = typeArray.getColor(R.styleable.ProcessView_circleColor, 0xFFFFFF)
        mRingColor = typeArray.getColor(R.styleable.ProcessView_ringColor, 0xFFDFDFDF.toInt())
        // The ring path lies half a stroke outside the circle so the stroke's inner edge meets it:
        // with the default 10 px bar, 40 + 5 = 45.
        mRingRadius = mRadius + mStrokeWidth / 2
        typeArray.recycle()
    }

    private fun initVariable() {
        mCirclePaint = Paint()
        mCirclePaint.isAntiAlias = true // 设置抗锯齿
        mCirclePaint.color = mCircleColor
        mCirclePaint.style = Paint.Style.FILL

        mRingPaint = Paint()
        mRingPaint.isAntiAlias = true // 设置抗锯齿
        mRingPaint.color = mRingColor
        mRingPaint.style = Paint.Style.STROKE
        mRingPaint.strokeWidth = mStrokeWidth

        mTextPaint = Paint()
        mTextPaint.isAntiAlias = true // 设置抗锯齿
        mTextPaint.style = Paint.Style.FILL //填空
        mTextPaint.setARGB(255, 47, 54, 64) // 画笔颜色
        // With the 40 px radius this gives about 33.3 px.
        mTextPaint.textSize = mRadius / 1.2f // 画笔字体大小

        val fm = mTextPaint.fontMetrics
        // Ascent is negative, so descent minus ascent is the full line height, rounded up; onDraw
        // uses it to centre the text vertically.
        mTxtHeight = Math.ceil((fm.descent - fm.ascent).toDouble()).toFloat() // 计算字符串所占用的高度
    }

    override fun onDraw(canvas: Canvas) {
        mXCenter = width / 2   // 获取圆心的x坐标
        mYCenter = height / 2 // 圆心的y坐标

        // 第一:绘制圆形;
        // 圆心的x坐标,圆心的y坐标,半径长,画笔
        canvas.drawCircle(mXCenter.toFloat(), mYCenter.toFloat(), mRadius, mCirclePaint)

        // A negative progress leaves only the filled circle.
        if (mProgress >= 0) {
            //第二:绘制圆环;
            //1,设置圆环的形状和大小;
            val oval = RectF()
            oval.left = mXCenter - mRingRadius // 左上角x
            oval.top = mYCenter - mRingRadius  // 左上角y
            oval.right = mRingRadius * 2 + (mXCenter - mRingRadius)  // 右下角x
            oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius) // 右下角y

            //2, 绘制进度;
            //圆环的形状和大小,圆环的开始角度,圆环的角度,是否显示半径连线true,yes false no,画笔;
            val sweepAngle = 360 * (mProgress.toFloat() / mTotalProgress.toFloat())
            // Start angle -90 is twelve o'clock and positive sweeps run clockwise; progress 25
            // gives 360 * 0.25 = 90 degrees, a quarter ring.
            canvas.drawArc(oval, -90f, sweepAngle, false, mRingPaint)

            //第三:绘制进度文字;
            val txt = mProgress.toString() + "%"
            mTxtWidth = mTextPaint.measureText(txt, 0, txt.length) //测量所要画的字符串所占用的宽度

            // 写字的x坐标,写字的y坐标,写的字,画笔
            val textX = mXCenter - mTxtWidth / 2
            // Text is drawn from its baseline, so moving down by a quarter of the line height
            // places the digits roughly in the middle.
            val textY = mYCenter + mTxtHeight / 4
            canvas.drawText(txt, textX, textY, mTextPaint)
        }
    }

    fun setProgress(progress: Int) {
        this.mProgress = progress
        // postInvalidate lets progress be set from a background thread; the redraw still happens
        // on the UI thread.
        postInvalidate()
    }
}
