/*
 * Contract for pages with a title bar: setting the title and side texts, supplying the content,
 * handling side-button taps, and getting the content container.
 */
package com.wd.view.space;

import android.view.View;
import android.widget.LinearLayout;

public interface TitleFunctionInterface
{
    public void setPageTitle(String strTitle);
    public void setPageContentView(int resource);
    public void setPageContentView(View view);
    public void setLeftText(String leftName);
    public void setRightText(String rightName);
    public void leftTitleButtonClick(View view);
    public void rightTitleButtonClick(View view);
    public LinearLayout getParentView();
}
