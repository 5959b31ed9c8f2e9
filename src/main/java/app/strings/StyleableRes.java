/*
 * Mirrors the custom views' attribute sets from R.styleable. Each int[] holds the attribute ids of
 * one set, and each int named Set_attribute is that attribute's index into the array. A view
 * passes the array to obtainStyledAttributes and reads each value from the returned TypedArray at
 * the matching index. An index is only meaningful with its own set's array, and the array fields
 * refer to the same array objects as R.styleable.
 */
package app.strings;

/**
 * Attribute sets of the custom views, declared in res/values/uileaves.xml.
 */
public final class StyleableRes {
    /**
     * SimpleProgressBar reads its two indices from this array.
     */
    public static final int[] SimpleProgressBar = R.styleable.SimpleProgressBar;
    public static final int SimpleProgressBar_cxProgressBackgroundColor = R.styleable.SimpleProgressBar_cxProgressBackgroundColor;
    public static final int SimpleProgressBar_cxProgressColor = R.styleable.SimpleProgressBar_cxProgressColor;
    /**
     * The five SlidingUpLayout indices below all index into this array.
     */
    public static final int[] SlidingUpLayout = R.styleable.SlidingUpLayout;
    public static final int SlidingUpLayout_anchors = R.styleable.SlidingUpLayout_anchors;
    public static final int SlidingUpLayout_footerOverlay = R.styleable.SlidingUpLayout_footerOverlay;
    public static final int SlidingUpLayout_initAnchor = R.styleable.SlidingUpLayout_initAnchor;
    public static final int SlidingUpLayout_position = R.styleable.SlidingUpLayout_position;
    public static final int SlidingUpLayout_touchScrollArea = R.styleable.SlidingUpLayout_touchScrollArea;
    /**
     * TaskCountDown's indices cover its text heights, circle colours, stroke width and text
     * colour, each read at its own position in this array.
     */
    public static final int[] TaskCountDown = R.styleable.TaskCountDown;
    public static final int TaskCountDown_bigTextHeight = R.styleable.TaskCountDown_bigTextHeight;
    public static final int TaskCountDown_circleBackgroundColor = R.styleable.TaskCountDown_circleBackgroundColor;
    public static final int TaskCountDown_circleColor = R.styleable.TaskCountDown_circleColor;
    public static final int TaskCountDown_smallTextHeight = R.styleable.TaskCountDown_smallTextHeight;
    public static final int TaskCountDown_strokeWidth = R.styleable.TaskCountDown_strokeWidth;
    public static final int TaskCountDown_textColor = R.styleable.TaskCountDown_textColor;
    public static final int[] ProgressableLayout = R.styleable.ProgressableLayout;
    public static final int ProgressableLayout_hideContentOnProgress = R.styleable.ProgressableLayout_hideContentOnProgress;
    public static final int ProgressableLayout_progressColor = R.styleable.ProgressableLayout_progressColor;
    public static final int ProgressableLayout_progressTextColor = R.styleable.ProgressableLayout_progressTextColor;
    public static final int ProgressableLayout_showContentOnStart = R.styleable.ProgressableLayout_showContentOnStart;
    public static final int ProgressableLayout_wrapHeight = R.styleable.ProgressableLayout_wrapHeight;
    /**
     * ValueLabelView has separate label and value attributes for text, colour, font and size, plus
     * encryptedLabelText, all indexed into this one array.
     */
    public static final int[] ValueLabelView = R.styleable.ValueLabelView;
    public static final int ValueLabelView_encryptedLabelText = R.styleable.ValueLabelView_encryptedLabelText;
    public static final int ValueLabelView_labelColor = R.styleable.ValueLabelView_labelColor;
    public static final int ValueLabelView_labelFont = R.styleable.ValueLabelView_labelFont;
    public static final int ValueLabelView_labelSize = R.styleable.ValueLabelView_labelSize;
    public static final int ValueLabelView_labelText = R.styleable.ValueLabelView_labelText;
    public static final int ValueLabelView_valueColor = R.styleable.ValueLabelView_valueColor;
    public static final int ValueLabelView_valueFont = R.styleable.ValueLabelView_valueFont;
    public static final int ValueLabelView_valueSize = R.styleable.ValueLabelView_valueSize;
    public static final int ValueLabelView_valueText = R.styleable.ValueLabelView_valueText;
    /**
     * RippleButton and RippleEffect are separate sets, so an index from one must not be used with
     * the other's array.
     */
    public static final int[] RippleButton = R.styleable.RippleButton;
    public static final int RippleButton_rippleButtonIcon = R.styleable.RippleButton_rippleButtonIcon;
    public static final int RippleButton_rippleStyle = R.styleable.RippleButton_rippleStyle;
    public static final int[] RippleEffect = R.styleable.RippleEffect;
    public static final int RippleEffect_rippleShape = R.styleable.RippleEffect_rippleShape;
    public static final int RippleEffect_rippleEffectColor = R.styleable.RippleEffect_rippleEffectColor;
    public static final int RippleEffect_rippleShapeColor = R.styleable.RippleEffect_rippleShapeColor;
    public static final int RippleEffect_rippleFlat = R.styleable.RippleEffect_rippleFlat;
    public static final int RippleEffect_rippleShapeShadow = R.styleable.RippleEffect_rippleShapeShadow;
    public static final int RippleEffect_rippleAnimPositionFromTouch = R.styleable.RippleEffect_rippleAnimPositionFromTouch;
    /**
     * IndicatorSlotView has three indices; labelSingLine is the attribute's name as declared.
     */
    public static final int[] IndicatorSlotView = R.styleable.IndicatorSlotView;
    public static final int IndicatorSlotView_valueTextSize = R.styleable.IndicatorSlotView_valueTextSize;
    public static final int IndicatorSlotView_labelTextSize = R.styleable.IndicatorSlotView_labelTextSize;
    public static final int IndicatorSlotView_labelSingLine = R.styleable.IndicatorSlotView_labelSingLine;
}
