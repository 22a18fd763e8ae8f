package com.galletor.dianshimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A plain Button. Its OnClickListener is View.OnClickListener under this class's name, so screens
 * can implement CustomButtonView.OnClickListener and pass themselves to setOnClickListener.
 */
public class CustomButtonView extends Button
{
    public CustomButtonView(Context context)
    {
        super(context);
    }

    public CustomButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomButtonView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public interface OnClickListener extends View.OnClickListener
    {
    }
}
