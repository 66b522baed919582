// Stand-in for the BottomSheet library: a plain list dialog of names with their icons, the names
// in black or white, whichever reads on the background.
package org.michaelbel.bottomsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class BottomSheet {

    /** The builder: title, colours, items with icons and the tap listener; a() shows it. */
    public static class b {
        private final Context context;
        private CharSequence title;
        private int backgroundColor;
        private CharSequence[] items;
        private int[] icons;
        private DialogInterface.OnClickListener listener;

        public b(Context context) {
            this.context = context;
        }

        public b a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Title colour, dark theme, full width, dividers and icon colour are styles the stand-in leaves out. */
        public b a(int titleColor) {
            return this;
        }

        public b a(boolean darkTheme) {
            return this;
        }

        public b c(boolean fullWidth) {
            return this;
        }

        public b b(boolean dividers) {
            return this;
        }

        public b b(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public b c(int iconColor) {
            return this;
        }

        public b a(CharSequence[] items, int[] icons, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.icons = icons;
            this.listener = listener;
            return this;
        }

        public Dialog a() {
            final int itemTextColor = Color.luminance(backgroundColor) > 0.5f ? Color.BLACK : Color.WHITE;
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,
                    android.R.layout.select_dialog_item, android.R.id.text1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView text = (TextView) super.getView(position, convertView, parent);
                    text.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
                    text.setTextColor(itemTextColor);
                    return text;
                }
            };
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setAdapter(adapter, listener).create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            dialog.show();
            return dialog;
        }
    }
}
