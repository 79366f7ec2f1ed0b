/*
 * Hosts the favorites screens in one container. When the launching intent carries extras, it adds
 * a FavoritesFragment built from those extras and keeps the profile passed under "userData". The
 * toolbar becomes the action bar with an up arrow. Back presses ask the topmost fragment first:
 * one implementing OnBackPressableListener chooses between default back handling and popping just
 * the fragment back stack.
 */
package br.com.bellalio.oicolaborador.ui.mvp.favorite;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.listener.OnBackPressableListener;
import br.com.bellalio.oicolaborador.ui.activity.BaseCompatActivity;
import br.com.bellalio.oicolaborador.ui.mvp.favorite.list.FavoritesFragment;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

import java.util.List;

public class FavoriteSectionActivity extends BaseCompatActivity {

	UserProfileVO userProfileVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_favorite_section);

		// With no extras, no fragment is added and userProfileVO stays null.
		if (getIntent().getExtras() != null) {
			FavoritesFragment favorites =
					FavoritesFragment.getInstance();
			favorites.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.frame_container, favorites).commit();
			this.userProfileVO = (UserProfileVO)getIntent().getSerializableExtra("userData");
		}

		configActionBar();
	}

	private void configActionBar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setDefaultDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == android.R.id.home)
		{
			// Calling super here goes straight to default back handling and skips the fragment
			// check in this class's onBackPressed.
			super.onBackPressed();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onBackPressed() {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();

		// The last fragment in the manager's list is taken as the one on screen. An empty list
		// gives null, which fails the instanceof test and falls through to default handling.
		Fragment fragment = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);

		if (fragment instanceof OnBackPressableListener) {
			// True lets default back handling run. False pops one fragment transaction instead,
			// which is what FavoriteDetailFragment asks for.
			if (((OnBackPressableListener) fragment).onFragmentBackPressed()) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		} else {
			super.onBackPressed();
		}
	}
}
