/*
 * Gives each screen a shared toolbar setup and back navigation: a subclass sets its layout, then
 * calls setUpToolbar, and the up arrow that this enables is routed to the back action.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolia.coffee.cup.photo.frames.R;

import java.util.Objects;

/** The activity class of the app's screens, each with its Toolbar as the action bar. */
public class BaseActivity extends AppCompatActivity {

    /** Sets the layout's Toolbar as the action bar, with the title and an up arrow. */
    protected void setUpToolbar(String title) {
        // The layout must contain a Toolbar with id toolbar; requireNonNull on the next line
        // throws NullPointerException if no action bar results.
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    /** The up arrow goes back. */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Returning true marks the up event as handled.
        return true;
    }
}
