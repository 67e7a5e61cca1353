/*
 * Draws a container whose background and children are confined to a shape picked by an integer
 * attribute: a rounded rectangle, an oval or a downward-pointing triangle. The constructor reads
 * the shape, corner radii and a state-dependent color from XML. onLayout rebuilds the shared path
 * from the current size and points the outline at it. draw fills that path and then clips the rest
 * of the drawing to it.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.belrelia.sdk.ui.base.R
import com.belrelia.sdk.ui.base.utils.ext.getColorStateListCompat

class FormCardView : FrameLayout {

    /**
     * Shape in the view's own coordinates, rebuilt on every layout and shared by fill, clip and
     * outline.
     */
    private val path = Path()
    private val paint = Paint()

    private var roundRectCorners = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    /**
     * 0 rounded rectangle, 1 oval, 2 triangle; any other value leaves the path empty, so nothing
     * shows.
     */
    private var form: Int = 0
    private var formColorStateList: ColorStateList? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // A ViewGroup skips draw by default; without this the shape would never be filled.
        setWillNotDraw(false)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.FormCardView, defStyleAttr, 0)
        form = ta.getInteger(R.styleable.FormCardView_axsUIForm, 0)

        val roundRectAllCorners = ta.getDimension(R.styleable.FormCardView_axsUIRoundRectCorners, 0f)
        val leftTopCorner = ta.getDimension(R.styleable.FormCardView_axsUIRoundRectTopLeftCorner, roundRectAllCorners)
        val rightTopCorner = ta.getDimension(R.styleable.FormCardView_axsUIRoundRectTopRightCorner, roundRectAllCorners)
        val leftBottomCorner = ta.getDimension(R.styleable.FormCardView_axsUIRoundRectBottomLeftCorner, roundRectAllCorners)
        val rightBottomCorner = ta.getDimension(R.styleable.FormCardView_axsUIRoundRectBottomRightCorner, roundRectAllCorners)
        // Per-corner values fall back to the all-corners one, e.g. all=8 and top-left=0 gives
        // [0,0,8,8,8,8,8,8], as x/y pairs in clockwise order from the top-left corner.
        roundRectCorners = floatArrayOf(leftTopCorner, leftTopCorner, rightTopCorner, rightTopCorner, rightBottomCorner, rightBottomCorner, leftBottomCorner, leftBottomCorner)

        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        formColorStateList = ta.getColorStateListCompat(context, R.styleable.FormCardView_axsUIFormColor)

        ta.recycle()

        // Gives the paint a color for the initial state before any state change arrives.
        drawableStateChanged()
    }

    @SuppressLint("NewApi")
    private fun updateOutline() {
        // Only an existing provider is replaced, so an outlineProvider set to null stays null.
        if (outlineProvider != null) {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setConvexPath(path)
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        path.reset()

        val width = width.toFloat()
        val height = height.toFloat()

        when (form) {
            // rounded rectangle
            0 -> {
                path.addRoundRect(0f,
                    0f,
                    width,
                    height,
                    roundRectCorners,
                    Path.Direction.CW)
            }
            // oval
            1 -> {
                path.addOval(0f, 0f, width, height, Path.Direction.CW)
            }
            // downward-pointing triangle
            2 -> {
                // e.g. at 200×100: (0,0)→(200,0)→(100,100), with the apex at the bottom centre.
                path.moveTo(0f, 0f)
                path.lineTo(width, 0f)
                path.lineTo(width / 2, height)
                path.close()
            }
        }

        updateOutline()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // 0 (transparent) when no color was set or no state matches.
        paint.color = formColorStateList?.getColorForState(drawableState, 0) ?: 0
    }

    override fun draw(canvas: Canvas) {
        // The fill is drawn unclipped first, then the background and children appear only inside
        // the shape.
        canvas.drawPath(path, paint)

        canvas.save()
        canvas.clipPath(path)
        super.draw(canvas)
        canvas.restore()
    }
}
