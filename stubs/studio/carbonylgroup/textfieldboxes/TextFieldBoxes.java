// Stand-in for the TextFieldBoxes widget (studio.carbonylgroup.textfieldboxes.TextFieldBoxes), not
// served by the registries here. A layout, usable from XML, holding an editable EditText that it
// creates itself: the app reads the typed text, puts a saved text in it and shows an error on it.
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextFieldBoxes extends LinearLayout {

    private final EditText editText;

    public TextFieldBoxes(Context context) {
        this(context, null);
    }

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextFieldBoxes(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The text typed in the box. */
    public String getLabelText() {
        // Gives the typed text, and setLabelText fills the field, while the library's getLabelText
        // and setLabelText read and set the box's floating label.
        return editText.getText().toString();
    }

    /** Puts the text in the box. */
    public void setLabelText(String labelText) {
        editText.setText(labelText);
    }

    /** Shows the error on the box's text field, and moves the focus there when asked. */
    public void setError(String errorText, boolean giveFocus) {
        editText.setError(errorText);
        if (giveFocus) {
            editText.requestFocus();
        }
    }
}
