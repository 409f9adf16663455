/*
 * Hosts the main navigation drawer and decides at startup whether to show a loading screen or the
 * normal content. onCreate reads a stored database version from the preferences. With no version,
 * or one below 1, it hides the action bar, locks the drawer and shows SplashFragment; otherwise it
 * builds the drawer through initNavigation. When the splash finishes, onContinue unlocks the
 * drawer and runs the same navigation setup. Drawer clicks reach navigateToItem, which posts a
 * delayed MainDelayedRunnable that ends in showScreen. That method either replaces the content
 * fragment or starts the settings or about activity.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.ui.busscreens.BusLinesFragment;
import com.alnoria.android.bussevilla.ui.busscreens.FavoriteBusStopsFragment;
import com.alnoria.android.bussevilla.ui.busscreens.NearestBusStopsFragment;
import com.alnoria.android.bussevilla.ui.busscreens.SplashCallback;
import com.alnoria.android.bussevilla.ui.busscreens.SplashFragment;

import java.util.ArrayList;
import java.util.List;

public class BusSevillaMain extends BaseActivity
        implements SplashCallback {

    /**
     * Bundle keys for the saved position and loading flag; onCreate and initNavigation read the
     * values back under the same keys.
     */
    private String currentPositionKey = "current_position";

    private String loadOrUpdateKey = "load_or_update";
    /**
     * Navigation positions, one per drawer view, filled in setupDrawer.
     * highlightDrawerItem uses it to map a drawer view index to its position.
     */
    private List<Integer> menuPositions = new ArrayList<>();
    /**
     * Icons in drawer order. This array must match drawerItemIds in length, and the
     * navigation_drawer_options array needs at least as many entries, because setupDrawer indexes
     * all three with one loop counter.
     */
    private static final int[] drawerIconResIds = new int[] {
            R.drawable.ic_stars_black_24dp,
            R.drawable.ic_subject_black_24dp,
            R.drawable.ic_drawer_near,
            R.drawable.ic_settings_black_24dp,
            R.drawable.ic_info_black_24dp
    };

    private static final int[] drawerItemIds = new int[] {
            R.id.favorite_drawer_item,
            R.id.lines_drawer_item,
            R.id.near_stops_drawer_item,
            R.id.settings_drawer_item,
            R.id.about_drawer_item
    };

    private View[] drawerItemViews = null;
    private String[] drawerTitles;
    private Bitmap[] drawerBitmaps;

    /**
     * Position currently shown, or -1 before the first selection, so that selecting 0 is not taken
     * for a repeat.
     */
    private int currentPosition;
    DrawerLayout drawerLayout;
    View drawerView;

    private ActionBarDrawerToggle drawerToggle;

    /**
     * True while the splash is active. It is saved in onSaveInstanceState, so a rotation during
     * loading keeps the action bar hidden and initNavigation is not run again.
     */
    private boolean isUpdating;

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_navigation_drawer);
        getToolbar();

        // Obtenemos las preferencias generales de la aplicacion
        SharedPreferences preferences = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        // Obtenemos la version de la base de datos actual
        int databaseVersion = preferences.getInt("database_version", -1);

        this.handler = new Handler();

        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.drawerLayout.setStatusBarBackground(R.color.color_primary_dark);

        // The flag is restored before the version check because the final branch below depends on
        // it.
        if (savedInstanceState != null) {
            // Restauramos el modo en el que estabamos
            this.isUpdating = savedInstanceState.getBoolean(this.loadOrUpdateKey, false);
            if (this.isUpdating) {
                this.getSupportActionBar().hide();
            }
        } else {
            // No estabamos actualizando, sino iniciando
            this.isUpdating = false;
        }

        /**
         * La version es -1 cuando aun no se ha guardado ninguna version de la
         * base de datos
         */
        if (databaseVersion == -1) {
            // Primera ejecucion de la aplicacion
            showLoadingScreen(false);

        } else if (databaseVersion < 1) {
            // Base de datos antigua: se actualiza
            showLoadingScreen(true);
        } else {
            if (!this.isUpdating) {
                // solo si no se estaba actualizando previamente
                this.initNavigation(savedInstanceState);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // drawerToggle stays null until setupDrawer runs, which does not happen while the loading
        // screen is shown.
        if (this.drawerToggle != null) {
            this.drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.drawerToggle != null) {
            this.drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Puts the activity in loading mode. It sets isUpdating, hides the action bar and locks the
     * drawer closed so it cannot be swiped open. The content frame is then replaced with a
     * SplashFragment whose isUpdate argument says whether this is a first load or an update.
     * onContinue undoes these steps.
     */
    private void showLoadingScreen(boolean isUpdate) {
        this.isUpdating = true;
        this.getSupportActionBar().hide();
        // Lock de drawers
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        Fragment splashFragment = new SplashFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isUpdate", isUpdate);

        splashFragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, splashFragment).commit();

    }

    /*
     * Callback llamado cuando la actividad se inicia por primera vez o luego de
     * la finalizacion de la actualizacion de base de datos
     */
    private void initNavigation(Bundle savedInstanceState) {
        setupDrawer();

        // On a fresh start, -1 makes navigateToItem see a change and post the screen for position
        // 0.
        if (savedInstanceState == null) {
            this.currentPosition = -1;
            // Seleccionamos la posición 0 por defecto
            selectItem(0);
        } else {
            // Sacamos la especificacion de la posición actual y la volvemos a
            // resaltar
            this.currentPosition = savedInstanceState.getInt(this.currentPositionKey);
            // On recreation only the highlight is restored; no new screen is posted from here.
            highlightDrawerItem(this.currentPosition);
        }

        // FirstRunChecker runs on a separate thread and holds a reference to this activity.
        new Thread(new FirstRunChecker(this)).start();
    }

    void selectItem(int position) {
        navigateToItem(position);
    }

    /**
     * Tints the icon and colors the title with the selected or normal navdrawer colors from
     * resources.
     */
    private void setDrawerItemSelected(View drawerItemView, boolean selected) {
        ImageView icon = (ImageView) drawerItemView.findViewById(R.id.drawerIcon);
        TextView text = (TextView) drawerItemView.findViewById(R.id.drawerTitle);

        icon.setColorFilter(
                selected ? this.getResources().getColor(
                        R.color.navdrawer_icon_tint_selected) : this.getResources().getColor(
                                R.color.navdrawer_icon_tint)
                );
        text.setTextColor(
                selected ? this.getResources().getColor(
                        R.color.navdrawer_text_color_selected) : this.getResources().getColor(
                                R.color.navdrawer_text_color)
                );
    }

    /**
     * For a new position, posts the switch 300 ms later through MainDelayedRunnable. Positions 3
     * and 4 open activities, so they neither move the highlight nor change currentPosition, and
     * tapping them again always acts. Example: from 1, tapping 4 starts the about screen while
     * currentPosition stays 1 and item 1 stays highlighted.
     */
    private void navigateToItem(int position) {
        if (this.currentPosition != position) {
            // Ejecutamos el nuevo fragmento con un retraso para que de tiempo a
            // que suceda la animacion en el drawer
            this.handler.postDelayed(new MainDelayedRunnable(this, position), 300);
            // Los 2 ultimos items de la lista de drawer items lanzan
            // actividades, no se resaltan
            if (position != 4 && position != 3) {
                highlightDrawerItem(position);
                this.currentPosition = position;

                // Atenuamos el contenido del fragmento activo mientras se recarga
                View contentFrame = this.findViewById(R.id.content_frame);
                if (contentFrame != null) {
                    // Atenuar
                    com.nineoldandroids.view.ViewPropertyAnimator
                    .animate(contentFrame)
                    .alpha(0)
                    .setDuration(150L);
                }
            }
        }
        // Runs on every call, so a tap on the current item still closes the drawer.
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Destacar la elemento del drawer correspondiente a la posición
     * introducida. Colorea el icono y el texto.
     * 
     * @param position
     */
    private void highlightDrawerItem(int position) {
        // Null before setupDrawer, in which case nothing is highlighted.
        if (this.drawerItemViews != null) {
            for (int i = 0; i < this.drawerItemViews.length; i++) {
                // Skips any view that has no recorded position.
                if (i >= this.menuPositions.size()) {
                    continue;
                }
                int menuItemPosition = this.menuPositions.get(i);
                boolean selected = false;
                if (position == menuItemPosition) {
                    selected = true;
                }
                setDrawerItemSelected(drawerItemViews[i], selected);
            }
        }
    }

    /**
     * Sets the drawer width and fonts, creates the toggle, and sets up each of the five items.
     * Each item gets a decoded icon bitmap, a title from the string array, the unselected colors
     * and a MainClickListener holding its navigation position. It configures getSupportActionBar,
     * so the toolbar must already be installed.
     */
    private void setupDrawer() {
        this.drawerView = findViewById(R.id.left_drawer);

        // Fix the width of the drawer
        ViewGroup.LayoutParams lp = this.drawerView.getLayoutParams();
        lp.width = computeDrawerWidth();

        this.drawerView.setLayoutParams(lp);

        // Get the typeface of the drawer logo
        Typeface thinTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
        TextView rectangleBussantander = (TextView) findViewById(R.id.rectangle_bus_santander);

        TextView rectangleEstimatesPocket = (TextView) findViewById(R.id.rectangle_estimates_pocket);

        rectangleBussantander.setTypeface(thinTypeface);
        rectangleEstimatesPocket.setTypeface(thinTypeface);

        // Create the options items
        View iconsLayout = findViewById(R.id.container_drawer_items);

        // Create the actionBarToggle
        this.drawerToggle = new MainDrawerToggle(this, this, this.drawerLayout, R.string.drawer_open,
                R.string.drawer_close);

        // Elementos que apareceran en el menu
        this.menuPositions.add(0);
        this.menuPositions.add(1);
        this.menuPositions.add(2);
        this.menuPositions.add(3);
        this.menuPositions.add(4);

        this.drawerItemViews = new View[this.menuPositions.size()];

        this.drawerTitles = getResources().getStringArray(R.array.navigation_drawer_options);

        // Creamos los bitmap de los iconos de los drawer items
        this.drawerBitmaps = new Bitmap[drawerIconResIds.length];

        Typeface boldTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium.ttf");

        for (int i = 0; i < this.drawerBitmaps.length; i++) {
            // creamos las imagenes de los iconos
            this.drawerBitmaps[i] = BitmapFactory.decodeResource(
                    this.getResources(), drawerIconResIds[i]);

            View drawerItemView = iconsLayout.findViewById(drawerItemIds[i]);
            ImageView icon = (ImageView) drawerItemView.findViewById(R.id.drawerIcon);
            TextView title = (TextView) drawerItemView.findViewById(R.id.drawerTitle);
            title.setTypeface(boldTypeface);

            icon.setImageBitmap(this.drawerBitmaps[i]);
            title.setText(this.drawerTitles[i]);

            setDrawerItemSelected(drawerItemView, false);
            // Obtenemos la posicion especificada en la lista de menu_items
            int navigationPosition = this.menuPositions.get(i);
            drawerItemView.setOnClickListener(new MainClickListener(this, navigationPosition));
            this.drawerItemViews[i] = drawerItemView;
        }

        this.drawerLayout.setDrawerListener(this.drawerToggle);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setElevation(0);
    }

    /**
     * Computa el ancho de los drawer: la dimension menor de la pantalla menos
     * la altura del actionbar
     * 
     * @return Ancho del drawer en pixeles
     */
    private int computeDrawerWidth() {
        // Width is the shorter screen side minus the action bar height. Example: on a 1080x1920
        // pixel screen with a 168 px action bar, the result is 1080 - 168 = 912 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int minScreenDimen = Math.min(dm.widthPixels, dm.heightPixels);

        int actionBarHeight = -1;

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data, getResources().getDisplayMetrics());
        }

        // Used when the theme does not resolve actionBarSize. Example: at density 3.0, 56 dp
        // becomes 168 px.
        if (actionBarHeight == -1) {
            // Fallback: Asumimos el 56dp default
            actionBarHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 56, dm);
        }

        return minScreenDimen - actionBarHeight;
    }

    /**
     * Carries out the switch that navigateToItem posted. Positions 3 and 4 start
     * PreferenceActivity or AboutActivity and leave the content frame as it is. For positions 0 to
     * 2 it reuses a fragment found under the class simple name as tag, or creates one, and
     * replaces the content frame with it. Any other position throws IllegalArgumentException.
     */
    final void showScreen(int position) {
        Fragment newFragment = null;
        if (position == 3 || position == 4) {
            // Lanzar actividad
            Intent intent = null;
            switch (position) {
                case 3:
                    intent = new Intent(this, PreferenceActivity.class);
                    break;
                case 4:
                    intent = new Intent(this, AboutActivity.class);
                    break;
                // Not reachable: the outer condition already limits position to 3 or 4.
                default:
                    throw new IllegalArgumentException("Posicion no valida: "
                            + position);
            }
            startActivity(intent);
        } else {
            switch (position) {
                case 0:
                    // Stops favoritos
                    String favoriteFragmentClass = FavoriteBusStopsFragment.class.getSimpleName();
                    newFragment = getSupportFragmentManager().findFragmentByTag(
                            favoriteFragmentClass);

                    if (newFragment == null) {
                        newFragment = new FavoriteBusStopsFragment();
                    }
                    break;
                case 1:
                    // Lineas de autobus
                    String busLineFragmentClass = BusLinesFragment.class.getSimpleName();
                    newFragment = getSupportFragmentManager().findFragmentByTag(
                            busLineFragmentClass);

                    if (newFragment == null) {
                        newFragment = new BusLinesFragment();
                    }
                    break;
                case 2:
                    // Stops cercanos
                    String nearFragmentClass = NearestBusStopsFragment.class.getSimpleName();
                    newFragment = getSupportFragmentManager().findFragmentByTag(
                            nearFragmentClass);

                    if (newFragment == null) {
                        newFragment = new NearestBusStopsFragment();
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Posicion no valida");
            }
            FragmentTransaction transaction = this.getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.content_frame, newFragment);

            // Applied to the content frame before the commit, matching the call in navigateToItem
            // that uses argument 0 where this one uses 1.
            View contentFrame = this.findViewById(R.id.content_frame);
            if (contentFrame != null) {
                // Y salida la animacion de aparicion
                com.nineoldandroids.view.ViewPropertyAnimator
                .animate(contentFrame)
                .alpha(1)
                .setDuration(150L);
            }

            transaction.commit();
            // Re-applies the highlight once the delayed switch is done.
            highlightDrawerItem(position);
        }
    }

    private Toolbar toolbar;

    /**
     * Same lazy lookup and installation of the toolbar as in the other activities.
     */
    protected Toolbar getToolbar() {
        if (this.toolbar == null) {
            this.toolbar = (Toolbar) findViewById(
                    R.id.toolbar_actionbar);
            if (this.toolbar != null) {
                setSupportActionBar(this.toolbar);
            }
        }
        return this.toolbar;
    }

    /**
     * Called when loading is done. It leaves loading mode, unlocks the drawer and builds
     * navigation as on a fresh start; the null bundle means position 0 is selected. It then calls
     * onPostCreate so the new toggle syncs its state, and shows the action bar that
     * showLoadingScreen hid.
     */
    @Override
    public void onContinue() {
        this.isUpdating = false;
        if (this.drawerLayout != null) {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        // Call the callback
        initNavigation(null);
        onPostCreate(null);
        this.getSupportActionBar().show();
    }

    /* Cuando el drawer se muestra, ocultar todos aquellos items en el actionbar */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.drawerLayout != null) {
            // Stays false until setupDrawer sets drawerView, so the search item stays visible
            // while loading.
            boolean drawerOpen = false;
            if (this.drawerView != null) {
                drawerOpen = this.drawerLayout.isDrawerOpen(this.drawerView);
            }
            MenuItem searchItem = menu.findItem(R.id.action_search);

            if (searchItem != null) {
                searchItem.setVisible(!drawerOpen);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guardar los estados para la recuperacion
        // Se utiliza cuando la rotacion ocurre durante el load de la base
        outState.putInt(this.currentPositionKey, this.currentPosition);
        outState.putBoolean(this.loadOrUpdateKey, this.isUpdating);
    }

    @Override
    public void onBackPressed() {
        // The null checks cover the loading screen, where the drawer is not built; back then falls
        // through to the default behaviour.
        if ((this.drawerLayout != null) && (this.drawerView != null)
                && this.drawerLayout.isDrawerOpen(this.drawerView)) {
            this.drawerLayout.closeDrawer(this.drawerView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens or closes the drawer, and the event is still passed to super,
        // whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (item.getItemId() == android.R.id.home) {
                    if (this.drawerLayout.isDrawerOpen(this.drawerView)) {
                        this.drawerLayout.closeDrawer(this.drawerView);
                    } else {
                        this.drawerLayout.openDrawer(this.drawerView);
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
