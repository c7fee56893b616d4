/*
 * A fragment for typing and styling a text sticker, then handing it to the host activity.
 * onCreateView reads the "isEditNot" argument, and when editing it copies the current text, colors
 * and typeface from EditDualFrameActivity or EditSingleFrameActivity;
 * EditDualFrameActivity.folderName decides which one. The font and color adapters write the chosen
 * style into the shared fields typeface, textColor, backgroundColor, hasBackground and
 * selectedColorIndex. The confirm button sends those fields to the host's add or update method. A
 * KeyboardUtils listener keeps isKeyboardVisible current, and onClick reads it to choose between
 * hiding and showing the keyboard.
 */
package textedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.coffee.cup.photo.frames.R;
import com.fenrolia.coffeephotoframe.CoffeeCupFrameApplication;
import com.fenrolia.coffeephotoframe.EditDualFrameActivity;
import com.fenrolia.coffeephotoframe.EditSingleFrameActivity;
import com.fenrolia.coffeephotoframe.OnlineTTF;

import keyboard.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextEditorFragment extends Fragment implements View.OnClickListener {
    private EditText editText;
    private ArrayList<OnlineTTF> fontList;
    private RelativeLayout fontLayout;
    private RecyclerView fontRecycler;
    private ImageView typeHereIcon, fontIcon;
    private RecyclerView colorRecycler;
    private ImageView backgroundCheck;
    private ColorAdapter colorAdapter;
    private FontAdapter fontAdapter;
    private boolean isKeyboardVisible = false;
    /**
     * A backgroundColor of 0 means "no background": onCreateView and the toggle test it against 0,
     * and the confirm handler forces it to 0 when hasBackground is off.
     */
    private int textColor = 0, backgroundColor = 0;
    private Typeface typeface = null;
    private boolean isEditing = false, hasBackground = false;
    /**
     * Shared by ColorAdapter for the highlight mark and by applyColor and the confirm handler,
     * where index 0 gives black text and any other index gives white.
     */
    private int selectedColorIndex = 0;

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setEditTextBackground(int bgColor) {
        editText.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
        GradientDrawable background = (GradientDrawable) editText.getBackground().mutate();
        background.setColor(bgColor);
        background.invalidateSelf();
    }

    /**
     * Entries below fontCount are asset fonts identified by getFfile. Later entries are downloaded
     * fonts identified by getName and loaded from getFilePath. selectedIndex belongs to this
     * adapter alone and starts on the first font.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        private int selectedIndex = 0;
        private TextEditorFragment fragment;
        private List<OnlineTTF> fonts;
        private int fontCount;

        public FontAdapter(TextEditorFragment fragment, List<OnlineTTF> list, int count) {
            this.fragment = fragment;
            this.fonts = list;
            this.fontCount = count;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_text, parent, false));
        }

        @Override
        public int getItemCount() {
            return this.fonts.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onBindViewHolder(FontViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Asset font: the label drops the last four characters of the file name (e.g.
            // "Roboto.ttf" shows "Roboto"), and the typeface comes from "fonts/Roboto.ttf". A load
            // failure is only logged, leaving the default typeface.
            if (this.fontCount > position) {
                holder.fontName.setVisibility(View.VISIBLE);
                holder.fontName.setText(this.fonts.get(position).getFfile().substring(0, this.fonts.get(position).getFfile().length() - 4));
                try {
                    Typeface tf = Typeface.createFromAsset(this.fragment.requireActivity().getAssets(), "fonts/" + this.fonts.get(position).getFfile());
                    holder.fontName.setTypeface(tf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Downloaded font: underscores become spaces, then the first 13 and last 4
                // characters are cut, so the name must be at least 17 characters long or substring
                // throws.
                String n = this.fonts.get(position).getName().replace("_", " ");
                holder.fontName.setText(n.substring(13, n.length() - 4));
                holder.fontName.setTypeface(Typeface.createFromFile(this.fonts.get(position).getFilePath()));
            }
            if (this.selectedIndex == position) {
                holder.fontName.setTextColor(requireActivity().getResources().getColor(R.color.yellow));
            } else {
                holder.fontName.setTextColor(requireActivity().getResources().getColor(R.color.color_grey));
            }
            // The listener captures the position bound here; selectFont also reads
            // holder.getAdapterPosition() for the fragment call.
            holder.fontName.setOnClickListener(view -> selectFont(position, holder, view));
        }

        private void selectFont(int position, FontViewHolder holder, View selectedView) {
            // Asset fonts are always selectable. A downloaded font is selectable only if its file
            // exists on disk; otherwise a toast asks for it to be downloaded and the selection is
            // left unchanged.
            if (this.fontCount > position) {
                try {
                    this.selectedIndex = position;
                    // Writes the outer fragment's typeface field directly and again through
                    // setTypeface, so the confirm handler later sends this font.
                    typeface = Typeface.createFromAsset(this.fragment.requireActivity().getAssets(), "fonts/" + this.fonts.get(position).getFfile());
                    this.fragment.setTypeface(typeface, holder.getAdapterPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (new File(this.fonts.get(position).getFilePath()).exists()) {
                    this.selectedIndex = position;
                    typeface = Typeface.createFromFile(this.fonts.get(position).getFilePath());
                    this.fragment.setTypeface(typeface, holder.getAdapterPosition());
                } else {
                    Toast.makeText(this.fragment.requireActivity(), this.fragment.requireActivity().getResources().getString(R.string.first_download_font), Toast.LENGTH_SHORT).show();
                }
            }
            // Rebinds every row so the yellow highlight moves to the new selection; this also runs
            // when the toast path changed nothing.
            notifyDataSetChanged();
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontName;

            private FontViewHolder(View view) {
                super(view);
                this.fontName = view.findViewById(R.id.tvOffline);
            }
        }
    }

    private void loadFonts() {
        // Rebuilds fontList from the fontcategory array on every call, but the adapter is created
        // only once, so later calls leave the adapter on its first list. An empty array means no
        // adapter is set.
        List<String> offLineList = Arrays.asList(getResources().getStringArray(R.array.fontcategory));
        fontList = new ArrayList<>();
        for (int i = 0; i < offLineList.size(); i++) {
            OnlineTTF ttf = new OnlineTTF();
            ttf.setFfile(offLineList.get(i));
            fontList.add(ttf);
        }
        if (offLineList.size() > 0 && fontAdapter == null) {
            fontAdapter = new FontAdapter(this, fontList, offLineList.size());
            fontRecycler.setAdapter(fontAdapter);
        }
    }

    /**
     * Stores the flag under "isEditNot", which onCreateView reads back; true means the fragment
     * restyles an existing sticker instead of adding a new one.
     */
    public static TextEditorFragment newInstance(boolean isEdit) {
        TextEditorFragment fragment = new TextEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditNot", isEdit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_editor, container, false);

        // Window flag customization
        Window window = requireActivity().getWindow();
        // Fullscreen is cleared while editing, and closeEditor adds it back. Adjust-resize lets
        // the layout shrink above the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        editText = rootView.findViewById(R.id.etForText);
        fontLayout = rootView.findViewById(R.id.rlFont);
        fontRecycler = rootView.findViewById(R.id.rvAssestText);
        typeHereIcon = rootView.findViewById(R.id.ivTypeTextHere);
        fontIcon = rootView.findViewById(R.id.ivFont);
        colorRecycler = rootView.findViewById(R.id.rvnormaltbgText);
        backgroundCheck = rootView.findViewById(R.id.txt_backgroundCheck);

        // getArguments() is assumed non-null, which holds when the fragment is built through
        // newInstance.
        isEditing = getArguments().getBoolean("isEditNot", false);
        rootView.findViewById(R.id.ivAddTextSticker).setOnClickListener(this);
        backgroundCheck.setOnClickListener(this);
        typeHereIcon.setOnClickListener(this);
        fontIcon.setOnClickListener(this);
        rootView.findViewById(R.id.llTextClose).setOnClickListener(this);

        // Fonts appear in a two-column vertical grid and colors in a single horizontal strip.
        fontRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Text editing setup
        textColor = Color.WHITE;
        // Editing restores the sticker's state from the host; the cast assumes the host matches
        // folderName. A nonzero background turns hasBackground on and shows the "ts" toggle icon.
        // With no background, setEditTextBackground(0) gives a transparent fill.
        if (isEditing && EditDualFrameActivity.folderName.equals("dual")) {
            textColor = ((EditDualFrameActivity) requireActivity()).getTextColor();
            typeface = ((EditDualFrameActivity) requireActivity()).getTextTypeface();
            backgroundColor = ((EditDualFrameActivity) requireActivity()).getBackTextColor();
            if (backgroundColor != 0) {
                hasBackground = true;
                backgroundCheck.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.ts));
            }
            editText.setText(((EditDualFrameActivity) requireActivity()).getTextString());
            editText.setTextColor(textColor);
            setEditTextBackground(backgroundColor);
            if (typeface != null) {
                editText.setTypeface(typeface);
            }
        } else if (isEditing) {
            textColor = ((EditSingleFrameActivity) requireActivity()).getTextColor();
            typeface = ((EditSingleFrameActivity) requireActivity()).getTypeface();
            backgroundColor = ((EditSingleFrameActivity) requireActivity()).getBackTextColor();
            if (backgroundColor != 0) {
                hasBackground = true;
                backgroundCheck.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.ts));
            }
            editText.setText(((EditSingleFrameActivity) requireActivity()).getText());
            editText.setTextColor(textColor);
            setEditTextBackground(backgroundColor);
            if (typeface != null) {
                editText.setTypeface(typeface);
            }
        }

        // This must run after the state is restored, because setupColorList searches the palette
        // for the restored color to preselect it.
        setupColorList();
        observeKeyboard();

        editText.setOnClickListener(view -> onEditTextClick(view));
        showKeyboard();

        return rootView;
    }

    /**
     * Builds the round swatch shown in each color row, with both width and height set by the
     * threefive dimension.
     */
    private ShapeDrawable createColorDot(int color) {
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.setIntrinsicWidth((int) requireActivity().getResources().getDimension(R.dimen.threefive));
        shape.setIntrinsicHeight((int) requireActivity().getResources().getDimension(R.dimen.threefive));
        shape.getPaint().setColor(color);
        return shape;
    }

    private static void onEditTextClick(View view) {
    }

    private void hideKeyboard() {
        // Hides the keyboard using the window token of the focused view, falling back to a fresh
        // View when nothing has focus.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = requireActivity().getCurrentFocus();
        if (currentFocus == null) currentFocus = new View(requireActivity());
        if (imm != null) imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets both tab icons to a white multiply filter, then tints only the chosen one light
     * yellow, so exactly one of the two tabs looks active.
     */
    private void highlightTab(ImageView highlighted) {
        fontIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        typeHereIcon.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        highlighted.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.light_yellow), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Called by KeyboardUtils. Opening the keyboard hides the font panel so the two do not
     * overlap; closing it does not reopen the panel.
     */
    private void setKeyboardVisible(boolean visible) {
        if (visible) {
            fontLayout.setVisibility(View.GONE);
        }
        isKeyboardVisible = visible;
    }

    private void observeKeyboard() {
        KeyboardUtils.setKeyboardListener(requireActivity(), this::setKeyboardVisible);
    }

    /**
     * Reads and writes the fragment's selectedColorIndex instead of keeping its own, so the
     * confirm handler and the background toggle see the same selection.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private ArrayList<Integer> colors;

        public ColorAdapter(ArrayList<Integer> colors) {
            this.colors = colors;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_bg_layout, parent, false));
        }

        @Override
        public int getItemCount() {
            return this.colors.size();
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onBindViewHolder(ColorViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Only the selected row shows the circle border; the rest keep their space with
            // INVISIBLE, so rows do not shift.
            if (selectedColorIndex == position) {
                holder.selectedMark.setImageResource(R.drawable.selected_cricleborder);
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.INVISIBLE);
            }
            holder.colorDot.setImageDrawable(createColorDot(this.colors.get(position)));
            holder.colorDot.setOnClickListener(view -> selectColor(holder, position, view));
        }

        private void selectColor(ColorViewHolder holder, int position, View selectedView) {
            // With a background on, the swatch becomes the fill and the text goes black or white;
            // with it off, the swatch colors the text. Either way, notifyDataSetChanged moves the
            // selection mark. The color comes from the bound position, while the index comes from
            // getAdapterPosition.
            try {
                if (hasBackground) {
                    selectedColorIndex = holder.getAdapterPosition();
                    applyColor(this.colors.get(position), holder.getAdapterPosition());
                } else {
                    selectedColorIndex = holder.getAdapterPosition();
                    setTextColorOnly(this.colors.get(position));
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            ImageView colorDot, selectedMark;

            private ColorViewHolder(View view) {
                super(view);
                this.colorDot = view.findViewById(R.id.imageView);
                this.selectedMark = view.findViewById(R.id.imageViewSelected);
            }
        }
    }

    private void applyColor(int color, int selectedIndex) {
        // Sets textColor to the fill color as well, which the background toggle relies on when it
        // turns the background off. Example: palette index 0 gives black text on that color; index
        // 3 gives white text on it.
        textColor = color;
        backgroundColor = color;
        editText.setTextColor((selectedIndex == 0) ? Color.BLACK : Color.WHITE);
        setEditTextBackground(color);
    }

    private void setTextColorOnly(int color) {
        textColor = color;
        editText.setTextColor(color);
    }

    private void setupColorList() {
        // The adapter is built once. When editing, the first palette entry equal to the background
        // color (or the text color, if there is no background) is preselected; if none matches,
        // the index stays 0.
        if (colorAdapter == null) {
            int defaultColor = hasBackground ? backgroundColor : textColor;
            ArrayList<Integer> palette = CoffeeCupFrameApplication.getInstance().getColorPalette();
            if (isEditing) {
                for (int i = 0; i < palette.size(); i++) {
                    if (palette.get(i) == defaultColor) {
                        selectedColorIndex = i;
                        break;
                    }
                }
            }
            colorAdapter = new ColorAdapter(palette);
        }
        colorRecycler.setAdapter(colorAdapter);
    }

    /**
     * Stores the typeface for the confirm handler and shows it in the edit box right away.
     */
    public void setTypeface(Typeface tf, int position) {
        typeface = tf;
        editText.setTypeface(tf);
    }

    @Override
    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm: closes the editor first. Without a background, backgroundColor is forced to
            // 0. With one, textColor holds the fill color (see applyColor), so the real text color
            // is rebuilt here as black for index 0 or white otherwise.
            case R.id.ivAddTextSticker -> {
                if (isKeyboardVisible) hideKeyboard();
                closeEditor();
                if (!hasBackground) {
                    backgroundColor = 0;
                } else {
                    textColor = (selectedColorIndex == 0) ? Color.BLACK : Color.WHITE;
                }
                // Editing calls the host's update method, otherwise its add method. A folderName
                // other than "dual" or "single" sends nothing, though the editor still closes.
                if (EditDualFrameActivity.folderName.equals("dual")) {
                    if (isEditing) {
                        ((EditDualFrameActivity) requireActivity()).updateTextSticker(textColor, backgroundColor, typeface, editText.getText().toString());
                    } else {
                        ((EditDualFrameActivity) requireActivity()).addTextSticker(textColor, backgroundColor, typeface, editText.getText().toString());
                    }
                } else if (EditDualFrameActivity.folderName.equals("single")) {
                    if (isEditing) {
                        ((EditSingleFrameActivity) requireActivity()).applyTextStyle(textColor, backgroundColor, typeface, editText.getText().toString());
                    } else {
                        ((EditSingleFrameActivity) requireActivity()).addTextView(textColor, backgroundColor, typeface, editText.getText().toString());
                    }
                }
            }
            // Opens the font panel and loads fonts on each tap; the keyboard is hidden so it does
            // not cover the panel.
            case R.id.ivFont -> {
                highlightTab(fontIcon);
                fontLayout.setVisibility(View.VISIBLE);
                loadFonts();
                if (isKeyboardVisible) hideKeyboard();
            }
            // Toggles the keyboard according to the tracked state and always hides the font panel.
            case R.id.ivTypeTextHere -> {
                highlightTab(typeHereIcon);
                if (isKeyboardVisible) {
                    hideKeyboard();
                } else {
                    showKeyboard();
                }
                fontLayout.setVisibility(View.GONE);
            }
            // Closes without passing anything to the host, so the edits are dropped.
            case R.id.llTextClose -> {
                if (isKeyboardVisible) hideKeyboard();
                closeEditor();
            }
            case R.id.txt_backgroundCheck -> {
                // Turning the background off moves the fill color to the text. Example: red fill
                // at index 5 becomes red text with background 0. Turning it back on uses the
                // current text color as the fill, so the red fill returns with white text.
                if (hasBackground) {
                    if (backgroundColor != 0) textColor = backgroundColor;
                    backgroundColor = 0;
                    setEditTextBackground(0);
                    setTextColorOnly(textColor);
                    hasBackground = false;
                    backgroundCheck.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.tu));
                } else {
                    hasBackground = true;
                    applyColor(textColor, selectedColorIndex);
                    backgroundCheck.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.ts));
                }
            }
        }
    }

    private void showKeyboard() {
        // Focus comes first so the forced keyboard types into the edit box.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void closeEditor() {
        // Both branches restore fullscreen before handing control back: "dual" calls
        // exitTextEditor, and any other folderName calls EditSingleFrameActivity.enterFullscreen.
        if (EditDualFrameActivity.folderName.equals("dual")) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((EditDualFrameActivity) requireActivity()).exitTextEditor();
        } else {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((EditSingleFrameActivity) requireActivity()).enterFullscreen();
        }
    }
}
