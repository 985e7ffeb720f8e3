package adapters;

import app.feed.EpisodeCardViewHolder;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/* Imports used only by the library kinds below, which stay out of the build.
import android.widget.EditText;

import com.google.android.material.datepicker.DateSelector;
*/

import androidx.core.content.ContextCompat;

import ru.calbero.movies.R;

/**
 * A focus listener whose behaviour and whose object type depend on type. Types 0 and 1 log the
 * position of a holder. Type 2 recolours the view. Type 3 plays the focus animations of an
 * EpisodeCardViewHolder.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final int type;
    public final Object object;

    public FocusListener(Object object, int type) {

        this.type = type;
        this.object = object;
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        switch (type) {
            case 0:
                Log.d("HistoryAdapter", "Item at position " + ((HistoryViewHolder) object).getBindingAdapterPosition() + " focus: " + focus);
                break;

            case 1:
                Log.d("MainAdapter", "Item at position " + ((MainViewHolder) object).getBindingAdapterPosition() + " focus: " + focus);

                break;

            // A focused view turns dark grey. Losing focus restores colorAccent, resolved from the
            // Context of the ViewGroup passed in as object.
            case 2:
                if (focus) {
                    v.setBackgroundColor(Color.DKGRAY);
                } else {
                    v.setBackgroundColor(ContextCompat.getColor(((ViewGroup) object).getContext(), R.color.colorAccent));
                }

                break;

            case 3:
                EpisodeCardViewHolder holder = (EpisodeCardViewHolder) object;
                if (focus) {
                    android.util.Log.d("VideoDetailsFragment", "Card focused: " + holder.title.getText());
                    v.startAnimation(holder.focusInAnimation);
                } else {
                    android.util.Log.d("VideoDetailsFragment", "Card unfocused: " + holder.title.getText());
                    v.startAnimation(holder.focusOutAnimation);
                }

                break;
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            default:
                DateSelector.a((EditText[]) object, v, focus);
            */

        }

    }
}
