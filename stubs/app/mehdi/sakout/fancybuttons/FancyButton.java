// Stands in for FancyButtons' FancyButton (mehdi.sakout.fancybuttons): a clickable layout showing its text.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyButton extends LinearLayout {

    private final TextView textView;

    /**
     * Its XML text and style attributes are ignored, unlike the library's.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
