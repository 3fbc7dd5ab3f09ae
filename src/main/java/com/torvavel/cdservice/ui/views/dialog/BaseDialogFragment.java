/*
 * Builds dialog fragments whose layout is put together in code from a Builder rather than taken
 * from one fixed layout. onCreateDialog creates a bare Dialog with the SDL_Dialog style and copies
 * the touch-outside cancel flag from the fragment arguments. onCreateView makes a Builder, lets
 * the subclass fill it through configureBuilder, and returns whatever createView builds.
 * createView reads theme colors, then stacks an optional title, message, custom view, item list
 * and button row inside the content area of the title layout. All setters must run before
 * createView, because it reads the builder fields once and keeps no link back to them.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.cdservice.R;

/**
 * Subclasses supply only configureBuilder; the fragment lifecycle drives the rest, creating the
 * Dialog before asking for its content view.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Configure the builder by setting all the required values for text and callbacks.
     *
     * @param builder The builder to configure.
     * @return The configured builder.
     */
    protected abstract Builder configureBuilder(Builder builder);

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        // The Dialog gets no content here; its view is supplied by onCreateView.
        Dialog dialog = new Dialog(getActivity(), R.style.SDL_Dialog);

        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(null, R.styleable.DialogStyle, R.attr.sdlDialogStyle, 0);
        typedArray.recycle();

        Bundle args = getArguments();
        // Without arguments the dialog keeps the platform default for cancelling on an outside
        // touch.
        if (args != null) {
            // Copy the touch-outside setting to the actual Dialog instance.
            dialog.setCanceledOnTouchOutside(args.getBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
        }

        return dialog;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // A new Builder is made on every view creation, so settings never carry over between
        // recreations; the container passed in becomes the parent used when inflating the title
        // layout.
        Builder builder = new Builder(this, getActivity(), inflater, container);
        // The builder returned by configureBuilder, not necessarily the one passed in, is the one
        // that builds the view.
        return configureBuilder(builder).createView();
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment the dialog's dismiss message is cleared before the view goes
        // away, so tearing the view down does not also send that message while the fragment lives
        // on.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * Collects text, listeners, a custom view and a list adapter through chained setters, then
     * turns them into one view tree in createView; a field left null simply leaves its part out of
     * the dialog.
     */
    public static class Builder {
        private final Context context;
        private final ViewGroup contentParent;
        /**
         * A null title hides both the title text and its divider in createView.
         */
        private CharSequence title = null;
        private CharSequence message;
        private boolean messageCentered;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private View.OnClickListener neutralListener;
        private View customView;
        private boolean hasCustomPadding;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private ListAdapter adapter;
        private AdapterView.OnItemClickListener itemClickListener;
        /**
         * A value of -1 means no row is preselected; any other value is handed to
         * ListView.setSelection.
         */
        private int selectedIndex;

        // Cached colors
        private int titleColor;
        /**
         * These color fields are filled from the theme at the start of createView and read by the
         * title and button helpers, so the helpers must only run after that step.
         */
        private int titleDividerColor;
        private int messageColor;
        private ColorStateList buttonTextColor;
        private int normalColor;
        private int pressedColor;
        private int focusedColor;
        private final LayoutInflater inflater;

        /**
         * Keeps the context for resources and theme lookup, the container as parent for the title
         * layout, and the inflater used for every part; the dialog fragment argument is not
         * stored.
         */
        public Builder(DialogFragment dialogFragment, Context context, LayoutInflater inflater, ViewGroup container) {
            this.context = context;
            this.contentParent = container;
            this.inflater = inflater;
        }

        //分隔线
        private void addSeparator(ViewGroup buttonPanel) {
            // Inflated with attachToRoot false so layout params come from the panel, then added
            // explicitly once the color is set.
            View separator = this.inflater.inflate(R.layout.dialog_part_button_separator, buttonPanel, false);

            View v = separator.findViewById(R.id.dialog_button_separator);
            // The separator color is fixed in code here and does not follow the theme.
            ColorDrawable drawable = new ColorDrawable(Color.parseColor("#eeeeee"));
            v.setBackgroundDrawable(drawable);

            buttonPanel.addView(separator);
        }

        //添加button
        private void addButtonPanel( LinearLayout content ) {

            // The whole panel, including its horizontal separator, is skipped when no button text
            // was set.
            if (this.negativeText != null || this.neutralText != null || this.positiveText != null) {
                View buttonPanel = this.inflater.inflate(R.layout.dialog_part_button_panel, content, false);
                LinearLayout buttonLayout = (LinearLayout) buttonPanel.findViewById(R.id.dialog_button_panel);

                View v = buttonPanel.findViewById(R.id.dialog_horizontal_separator);
                ColorDrawable drawable = new ColorDrawable(Color.parseColor("#eeeeee"));
                v.setBackgroundDrawable(drawable);

                // Button order depends on the platform version.
                boolean hasButtons = addNeutralButton(buttonLayout, (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? addPositiveButton(buttonLayout, false): addNegativeButton(buttonLayout, false));

                // The first button is added by the conditional argument above before
                // addNeutralButton runs, and its result tells the neutral button whether it needs
                // a separator. Below ICE_CREAM_SANDWICH the order is positive, neutral, negative;
                // otherwise negative, neutral, positive. Example on a newer version with only
                // negative and positive set: negative is added and returns true, neutral is
                // skipped but passes true through, so positive gets a separator before it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    addNegativeButton(buttonLayout, hasButtons);
                } else {
                    addPositiveButton(buttonLayout, hasButtons);
                }

                // The panel is appended last in the content layout, after message, custom view and
                // list.
                content.addView(buttonPanel);
            }
        }

        /**
         * Returns true once any button exists in the row so far, which the next add method uses to
         * decide on a separator; without negative text it passes the incoming flag through
         * unchanged.
         */
        private boolean addNegativeButton( ViewGroup content, boolean hasButtonsAbove ) {
            if (this.negativeText != null) {
                if (hasButtonsAbove) {
                    addSeparator(content);
                }

                Button button = (Button) this.inflater.inflate(R.layout.dialog_part_button, content, false);
                button.setId(R.id.sdl__negative_button);
                button.setText(this.negativeText);
                // Unlike the other two buttons, the negative button uses a fixed text color
                // instead of the themed buttonTextColor.
                button.setTextColor(Color.parseColor("#999999"));
                // Each button gets a fresh drawable from createButtonBackground, so each tracks
                // its own pressed and focused state.
                button.setBackgroundDrawable(createButtonBackground());
                button.setOnClickListener(this.negativeListener);
                content.addView(button);
                return true;
            } else {
                return hasButtonsAbove;
            }
        }

        /**
         * StateListDrawable picks the first entry whose states all match, so pressed wins over
         * focused and both win over plain enabled; a disabled button matches no entry and shows no
         * background. The three colors come from the fields set in createView.
         */
        private StateListDrawable createButtonBackground() {
            int[] hasPressed = new int[]{android.R.attr.state_pressed};
            int[] hasKeyboardFocus = new int[]{android.R.attr.state_focused};
            int[] statesActive = new int[]{android.R.attr.state_enabled};

            ColorDrawable defaultDrawable = new ColorDrawable(normalColor);
            ColorDrawable pressedDrawable = new ColorDrawable(pressedColor);
            ColorDrawable focusedDrawable = new ColorDrawable(focusedColor);

            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(hasPressed, pressedDrawable);
            drawable.addState(hasKeyboardFocus, focusedDrawable);
            drawable.addState(statesActive, defaultDrawable);

            return drawable;
        }

        /**
         * Same contract as addNegativeButton: a separator is added only when an earlier button
         * exists, and the return value tells whether the row now has any button.
         */
        private boolean addNeutralButton( ViewGroup content, boolean hasButtonsAbove ) {
            if (this.neutralText != null) {
                if (hasButtonsAbove) {
                    addSeparator(content);
                }

                Button button = (Button) this.inflater.inflate(R.layout.dialog_part_button, content, false);
                button.setId(R.id.sdl__neutral_button);
                button.setText(this.neutralText);
                button.setTextColor(this.buttonTextColor);
                button.setBackgroundDrawable(createButtonBackground());
                button.setOnClickListener(this.neutralListener);
                content.addView(button);
                return true;
            } else {
                return hasButtonsAbove;
            }
        }

        /**
         * @return The generated title view.
         */
        private View createTitleView() {
            // The title layout is also the root of the whole dialog view; createView later finds
            // the content container inside it.
            View titleView = this.inflater.inflate(R.layout.dialog_part_title, this.contentParent, false);
            TextView title = (TextView) titleView.findViewById(R.id.sdl__title);
            View titleDivider = titleView.findViewById(R.id.sdl__titleDivider);
            if (this.title != null) {
                title.setText(this.title);
                title.setTextColor(titleColor);
                titleDivider.setBackgroundDrawable(new ColorDrawable(titleDividerColor));
            } else {
                title.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
            }
            return titleView;
        }

        /**
         * Uses the themed buttonTextColor; returns true when added, otherwise the incoming flag.
         */
        private boolean addPositiveButton( ViewGroup content, boolean hasButtonsAbove ) {
            if (this.positiveText != null) {
                if (hasButtonsAbove) {
                    addSeparator(content);
                }

                Button button = (Button) this.inflater.inflate(R.layout.dialog_part_button, content, false);
                button.setId(R.id.sdl__positive_button);
                button.setText(this.positiveText);
                button.setTextColor(this.buttonTextColor);
                button.setBackgroundDrawable(createButtonBackground());
                button.setOnClickListener(this.positiveListener);
                content.addView(button);

                return true;
            } else {
                return hasButtonsAbove;
            }
        }

        /**
         * Creates the dialog. This method must be called after configuring the dialog.
         *
         * @return The created view.
         */
        public View createView() {


            // Resolve color values
            Resources res = this.context.getResources();
            // These resource colors are only fallbacks for attributes missing from the style
            // referenced by sdlDialogStyle.
            int defaultTitleTextColor = res.getColor(R.color.sdl_title_text_dark);
            int defaultTitleDividerColor = res.getColor(R.color.sdl_title_separator_dark);
            int defaultMessageTextColor = res.getColor(R.color.sdl_message_text_dark);
            ColorStateList defaultButtonTextColor = res.getColorStateList(R.color.sdl_button_text_dark);
            int defaultButtonSeparatorColor = res.getColor(R.color.sdl_button_separator_dark);
            int defaultButtonBackground = res.getColor(R.color.sdl_button_normal_dark);
            int defaultButtonBackgroundPressed = res.getColor(R.color.sdl_button_pressed_dark);
            int defaultButtonBackgroundFocused = res.getColor(R.color.sdl_button_focused_dark);

            // Reads the DialogStyle attributes from the style that the current theme names in
            // sdlDialogStyle; the array is recycled once all reads are done.
            TypedArray typedArray = this.context.getTheme()
                    .obtainStyledAttributes(null, R.styleable.DialogStyle, R.attr.sdlDialogStyle, 0);

            this.titleColor = typedArray.getColor(R.styleable.DialogStyle_sdlTitleTextColor, defaultTitleTextColor);
            this.titleDividerColor = typedArray.getColor(R.styleable.DialogStyle_sdlTitleSeparatorColor,
                    defaultTitleDividerColor);
            this.messageColor = typedArray.getColor(R.styleable.DialogStyle_sdlMessageTextColor,
                    defaultMessageTextColor);

            // This getColorStateList call takes no default, so a missing attribute gives null and
            // the resource state list is used instead.
            this.buttonTextColor = typedArray.getColorStateList(R.styleable.DialogStyle_sdlButtonTextColor);
            if (this.buttonTextColor == null) {
                this.buttonTextColor = defaultButtonTextColor;
            }

            typedArray.getColor(R.styleable.DialogStyle_sdlButtonSeparatorColor,
                    defaultButtonSeparatorColor);
            this.normalColor = typedArray.getColor(R.styleable.DialogStyle_sdlButtonBackgroundColorNormal,
                    defaultButtonBackground);
            this.pressedColor = typedArray.getColor(R.styleable.DialogStyle_sdlButtonBackgroundColorPressed,
                    defaultButtonBackgroundPressed);
            this.focusedColor = typedArray.getColor(R.styleable.DialogStyle_sdlButtonBackgroundColorFocused,
                    defaultButtonBackgroundFocused);
            typedArray.recycle();

            // Colors must be resolved before this call, because createTitleView applies titleColor
            // and titleDividerColor.
            View titleView = createTitleView();
            // Parts are appended in a fixed order (message, custom view, list, then buttons), each
            // only when its field is set.
            LinearLayout content = (LinearLayout) titleView.findViewById(R.id.sdl__content);
            if (this.message != null) {
                View contentView = this.inflater.inflate(R.layout.dialog_part_message, content, false);
                TextView text = (TextView) contentView.findViewById(R.id.sdl__message);
                text.setText(this.message);
                text.setTextColor(this.messageColor);
                if (this.messageCentered) {
                    text.setGravity(Gravity.CENTER);
                }
                content.addView(contentView);
            }
            if (this.customView != null) {
                FrameLayout contentView = (FrameLayout) this.inflater.inflate(R.layout.dialog_part_custom, content, false);
                FrameLayout frame = (FrameLayout) contentView.findViewById(R.id.sdl__custom);
                // The custom view is stretched to fill the frame; it must not already have a
                // parent, or addView throws.
                frame.addView(this.customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (this.hasCustomPadding) {
                    frame.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
                }
                content.addView(contentView);
            }
            if (this.adapter != null) {
                ListView listView = (ListView) this.inflater.inflate(R.layout.dialog_part_list, content, false);
                listView.setAdapter(this.adapter);
                listView.setOnItemClickListener(this.itemClickListener);
                if (this.selectedIndex != -1) {
                    listView.setSelection(this.selectedIndex);
                }
                content.addView(listView);
            }
            addButtonPanel(content);
            return titleView;
        }

        /**
         * Sets the title.
         *
         * @param resId The resource that contains the text.
         * @return The builder for additional changes.
         */
        public Builder setTitle( int resId ) {
            // getText keeps any styling spans from the string resource, unlike getString.
            this.title = this.context.getText(resId);
            return this;
        }

        /**
         * Sets the text and the listener for the negative button.
         *
         * @param resId    The resource that contains the text.
         * @param listener The click listener for the button.
         * @return The builder for additional changes.
         */
        public Builder setNegativeButton( int resId, View.OnClickListener listener ) {
            this.negativeText = this.context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setCustomView( View customView ) {
            this.customView = customView;
            // Setting a custom view clears the padding flag, so createView leaves the frame's own
            // layout padding in place.
            hasCustomPadding = false;
            return this;
        }

        /**
         * The list appears only when adapter is non-null; selectedIndex -1 leaves the selection
         * alone.
         */
        public Builder setItems( ListAdapter adapter, int selectedIndex, AdapterView.OnItemClickListener listener ) {
            this.adapter = adapter;
            this.itemClickListener = listener;
            this.selectedIndex = selectedIndex;
            return this;
        }

        /**
         * Sets the text that should be displayed as a message.
         *
         * @param charSequence The text that should be displayed.
         * @return The builder for additional changes.
         */
        public Builder setMessage( CharSequence charSequence ) {
            this.message = charSequence;
            return this;
        }


        /**
         * Sets the text and the listener for the negative button.
         *
         * @param text     The text.
         * @param listener The click listener for the button.
         * @return The builder for additional changes.
         */
        public Builder setNegativeButton( CharSequence text, View.OnClickListener listener ) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Sets the text that should be displayed as a message.
         *
         * @param charSequence The text that should be displayed.
         * @param centered     Whether the message is centered.
         * @return The builder for additional changes.
         */
        public Builder setMessage( CharSequence charSequence, boolean centered ) {
            // centered only switches gravity to CENTER; false keeps the gravity from the message
            // layout.
            this.messageCentered = centered;
            this.message = charSequence;
            return this;
        }

        /**
         * Sets the text and the listener for the positive button.
         *
         * @param resId    The resource that contains the text.
         * @param listener The click listener for the button.
         * @return The builder for additional changes.
         */
        public Builder setPositiveButton( int resId, View.OnClickListener listener ) {
            this.positiveText = this.context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Sets the title.
         *
         * @param text The text.
         * @return The builder for additional changes.
         */
        public Builder setTitle( CharSequence text ) {
            this.title = text;
            return this;
        }

        /**
         * Sets the text and the listener for the positive button.
         *
         * @param text     The text.
         * @param listener The click listener for the button.
         * @return The builder for additional changes.
         */
        public Builder setPositiveButton( CharSequence text, View.OnClickListener listener ) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }
    }
}
