/*
 * Shows a list of MenuItem entries in a RecyclerView, one inflated menu_item row each.
 * onCreateViewHolder inflates the row, and MenuViewHolder caches its text view. onBindViewHolder
 * then copies the item's listener onto the whole row and its text onto the text view, and adds its
 * icon as a left-side drawable when there is one. The list is stored as passed, so the item count
 * follows whatever the caller's list holds.
 */
package app.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.menu.MenuItem;

import com.wellavan.imperialsc.R;

import java.util.List;

/**
 * Adapter for menu items.
 */
public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private final Context context;
    private final List<MenuItem> menuItems;

    @Override
    public int getItemCount() {
        return this.menuItems.size();
    }

    @Override
    public void onBindViewHolder(MenuAdapter.MenuViewHolder holder, int position) {
        // The listener goes on the root so a tap anywhere in the row triggers it; a null listener
        // clears any listener left from an earlier binding.
        holder.getRoot().setOnClickListener(this.menuItems.get(position).getOnClickListener());
        holder.getTextView().setText(this.menuItems.get(position).getText());
        Integer icon = this.menuItems.get(position).getIcon();
        // Only a non-null icon id is resolved through ContextCompat.getDrawable; the drawable is
        // placed at the left at its intrinsic size.
        if (icon != null) {
            holder.getTextView().setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, icon), null, null, null);
        }

    }

    @Override
    public MenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are built against it.
        View view = inflater.inflate(R.layout.menu_item, parent, false);
        return new MenuAdapter.MenuViewHolder(view);
    }

    public MenuAdapter(Context context, List<MenuItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }
    public final class MenuViewHolder extends RecyclerView.ViewHolder {

        private final View root;
        private final TextView textView;

        public final View getRoot() {
            return this.root;
        }

        public final TextView getTextView() {
            return this.textView;
        }

        public MenuViewHolder(View root) {
            super(root);
            this.root = root;
            // The text view is looked up once per holder, so binding does not search the view tree
            // again.
            this.textView = root.findViewById(R.id.text);
        }
    }

}
