/*
 * Shows a holiday calendar: it fetches a CalendarVO from the API, colours each day of an embedded
 * Caldroid month view by the kind of event on it, and lists legend entries beneath. onCreateView
 * builds the Caldroid fragment and enqueues the request; the callback stores the response and runs
 * setLegends and markDates, which rebuild the shared dateIndicators map and the ufs region list.
 * Choosing a region sets ufSelected and reruns markDates, so that region's events join the
 * national ones, and then setLegends, which recolours the state and municipal legend entries.
 * Tapping a marked day shows its events ordered by legend priority, and the options menu offers a
 * jump to today.
 */
package br.com.bellalio.oicolaborador.ui.mvp.calendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;
import br.com.bellalio.oicolaborador.vo.calendar.CalendarLegendVO;
import br.com.bellalio.oicolaborador.vo.calendar.CalendarVO;
import br.com.bellalio.oicolaborador.vo.calendar.content.CalendarContentEventItemVO;
import br.com.bellalio.oicolaborador.vo.calendar.content.CalendarContentRegionalItemVO;
import br.com.bellalio.oicolaborador.vo.calendar.content.CalendarContentVO;
import br.com.bellalio.oicolaborador.vo.calendar.content.CalendarContentYearVO;
import br.com.bellalio.oicolaborador.ui.widget.SafeCaldroidFragment;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarFragment extends BaseFragment {

    /**
     * Legend ids as sent in the response; they key colorIndicators and legendsPriority and are
     * matched against each legend's id and each event's legend.
     */
    private static final String TAG_PONTE = "PONTE";
    private static final String TAG_MATRIZ = "MATRIZ";
    private static final String TAG_NACIONAL = "NACIONAL";
    private static final String TAG_MUNICIPAL = "MUNICIPAL";
    private static final String TAG_ESTADUAL = "ESTADUAL";
    private static final String TAG_DOIS_OU_MAIS_EVENTOS = "DOIS_OU_MAIS_EVENTOS";

    /**
     * Arguments key for an optional UserProfileVO; when its workplace equals a region code in the
     * response, that region is selected once the calendar loads.
     */
    public static final String PROFILE_IDENTIFIER = "PROFILE_IDENTIFIER";

    private UserProfileVO mProfileVO;
    private TextView txtSelecionRegion;
    private View btnClearSelectionRegion;
    private SafeCaldroidFragment caldroidFragment;
    /**
     * Region picker rows, rebuilt by getDates: index 0 holds the prompt text and the rest are
     * region codes in alphabetical order.
     */
    private String[] ufs;
    private CalendarVO calendarVO;
    private View rootView;
    private ProgressDialog progressDialog;
    /**
     * Legend id to display text, rebuilt by setLegends and used to label lines in the day dialog;
     * ids missing here are shown as they are.
     */
    private HashMap<String, String> legendLabels = new HashMap<>();
    /**
     * Per legend id, the colour for its legend dot and the drawable for day cells; refilled by
     * setColors on every setLegends call.
     */
    private HashMap<String, CalendarColorIndicator> colorIndicators = new HashMap<>(); //colocar a cor relacionada ao texto
    /**
     * Events per day, keyed by getDateKey so lookups ignore the time of day; replaced by getDates
     * on each markDates run.
     */
    private HashMap<String, List<CalendarDateIndicator>> dateIndicators = new HashMap<>();
    /**
     * Lower values come first in the day dialog; filled in onCreateView before any indicator is
     * built.
     */
    private HashMap<String, Integer> legendsPriority = new HashMap<>();
    /**
     * Empty at start and null after clearing; both mean no region, and TextUtils.isEmpty and the
     * equals test in getDates treat them alike.
     */
    private String ufSelected = "";
    /**
     * Kept from onCreateOptionsMenu so onResume can apply onPrepareOptionsMenu again.
     */
    private Menu mMenu;
    /**
     * Passed as the parent when inflating the month dialog title so its layout params resolve; the
     * title is not attached to it.
     */
    private ViewGroup viewGroup;


    /**
     * Runs inside setLegends, so it reflects ufSelected at that moment: state and municipal
     * colours turn light gray when no region is chosen, since their events are not marked then.
     * The drawables never depend on the region, which is why selectUF can run markDates before
     * setLegends.
     */
    private void setColors() {
        colorIndicators.put(TAG_PONTE, new CalendarColorIndicator(getResources().getColor(R.color.color_calendar_item_ponte), R.drawable.bkg_calendar_item_ponte));
        colorIndicators.put(TAG_MATRIZ, new CalendarColorIndicator(getResources().getColor(R.color.color_calendar_item_feriado_matriz), R.drawable.bkg_calendar_item_feriado_matriz));
        colorIndicators.put(TAG_NACIONAL, new CalendarColorIndicator(getResources().getColor(R.color.color_calendar_item_feriado_nacional), R.drawable.bkg_calendar_item_feriado_nacional));

        int municipalColor;
        int stateColor;
        if (!TextUtils.isEmpty(ufSelected)) {
            municipalColor = getResources().getColor(R.color.color_calendar_item_feriado_municipio);
            stateColor = getResources().getColor(R.color.color_calendar_item_feriado_estado);
        } else {
            municipalColor = getResources().getColor(R.color.color_gray_light);
            stateColor = getResources().getColor(R.color.color_gray_light);
        }
        colorIndicators.put(TAG_MUNICIPAL, new CalendarColorIndicator(municipalColor, R.drawable.bkg_calendar_item_feriado_municipio));
        colorIndicators.put(TAG_ESTADUAL, new CalendarColorIndicator(stateColor, R.drawable.bkg_calendar_item_feriado_estado));
        colorIndicators.put(TAG_DOIS_OU_MAIS_EVENTOS, new CalendarColorIndicator(getResources().getColor(R.color.color_calendar_item_simultaneos), R.drawable.bkg_calendar_item_simultaneos));
    }

    /**
     * A legend absent from this map gets legendsPriority.size() through CalendarDateIndicator and
     * so sorts after all of these.
     */
    private void setLegendPriority() {
        legendsPriority.put(TAG_NACIONAL, 0);
        legendsPriority.put(TAG_ESTADUAL, 1);
        legendsPriority.put(TAG_MUNICIPAL, 2);
        legendsPriority.put(TAG_MATRIZ, 3);
        legendsPriority.put(TAG_PONTE, 4);
        legendsPriority.put(TAG_DOIS_OU_MAIS_EVENTOS, 5);
    }

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        AnalyticsUtils.sendTracker(getActivity(), "Calendario");

        // Reads the profile here so it is ready when the calendar callback checks the workplace.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.changeTitle(getResources().getString(R.string.txt_calendar));
        super.setItemSelectedIndex(HomeMenuItemVO.HomeOption.CALENDARIO);
        this.viewGroup = container;

        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        txtSelecionRegion = rootView.findViewById(R.id.txt_calendar_select_region);
        btnClearSelectionRegion = rootView.findViewById(R.id.btn_calendar_clear_selection);
        btnClearSelectionRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectUF();
            }
        });

        // Priorities must exist before any indicator is built; loadCalendar only enqueues the
        // request, and setView creates caldroidFragment in this same call, before markDates can
        // use it from the callback.
        setLegendPriority();
        loadCalendar();
        setView();

        return rootView;
    }


    private void loadArguments(){
        if (getArguments() != null && getArguments().getSerializable(PROFILE_IDENTIFIER) != null) {
            mProfileVO = (UserProfileVO) getArguments().getSerializable(PROFILE_IDENTIFIER);
        }
    }

    /**
     * Rebuilding through markDates is what adds the region's events, because getDates reads
     * this.ufSelected; calendarVO must already be loaded.
     */
    private void selectUF(String ufSelected) {
        this.ufSelected = ufSelected;
        btnClearSelectionRegion.setVisibility(View.VISIBLE);
        txtSelecionRegion.setText(this.ufSelected);
        markDates(calendarVO.calendarContent);
        setLegends();
    }

    /**
     * Goes back to national-only marks; INVISIBLE hides the clear button while keeping its space
     * in the row.
     */
    private void unselectUF() {
        ufSelected = null;
        txtSelecionRegion.setText(R.string.lbl_calendar_selecionar_regiao);
        markDates(calendarVO.calendarContent);
        btnClearSelectionRegion.setVisibility(View.INVISIBLE);
        setLegends();
    }

    private void loadCalendar() {
        // Indeterminate and not cancelable; both CalendarCallback paths dismiss it.
        progressDialog = ProgressDialog.show(getActivity(), "", "Carregando calendário...", true, false, null);
        Service.getApi().getCalendar().enqueue(new CalendarCallback());
    }

    private void setView() {
        caldroidFragment = new SafeCaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Caldroid takes a 1-based month, hence the +1 on the 0-based Calendar.MONTH; the view
        // opens on the current month and year.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.ThemeCaldroidOiColocaborador);
        caldroidFragment.setArguments(args);

        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.replace(R.id.frame_layout_calendar, caldroidFragment);
        t.commit();
    }

    /**
     * Repaints every mark from scratch: getDates refills dateIndicators and ufs, then event
     * backgrounds, white text and today's drawable are applied. Listeners and the min and max
     * limits are set again on each run, so they follow the dates of the current region choice.
     */
    private void markDates(CalendarContentVO calendarContent) {
        List<Date> dates = getDates(calendarContent);

        caldroidFragment.clearDisableDates();
        caldroidFragment.clearSelectedDates();
        caldroidFragment.setBackgroundResourceForDates(getBackgroundColors(dates));
        caldroidFragment.setTextColorForDates(getTextColors(dates));
        // Comes after the event map, so today's drawable is the last one set for the current date.
        caldroidFragment.setBackgroundResourceForDate(R.drawable.bkg_calendar_item_today, Calendar.getInstance().getTime());
        caldroidFragment.refreshView();

        // Tapping the month title lists the months; the dialog title shows the current year, the
        // same year that moveToDate keeps.
        caldroidFragment.getMonthTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setItems(R.array.calendar_months, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        Calendar calendar = Calendar.getInstance();
                        // The list position matches Calendar.MONTH (0 = first month). The year
                        // stays the current one; the day goes to the 1st first, so a shorter month
                        // does not roll over into the next.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, position);
                        caldroidFragment.moveToDate(calendar.getTime());
                        return;
                    }
                });

                final AlertDialog alert = builder.create();
                View customTitle = LayoutInflater.from(getContext()).inflate(R.layout.dialog_title_calendar_options_month, viewGroup, false);
                customTitle.findViewById(R.id.title_calendar_month_img_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                ((TextView) customTitle.findViewById(R.id.title_calendar_month_txt_year)).setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));


                alert.setCustomTitle(customTitle);

                alert.show();
            }
        });

        caldroidFragment.setEnableSwipe(true);
        txtSelecionRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a response with regions has arrived.
                if (ufs != null && ufs.length > 0 && calendarVO != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setItems(ufs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            // Row 0 is the prompt, so picking it clears the region instead of
                            // selecting it.
                            if (position == 0)
                                unselectUF();
                            else
                                selectUF(ufs[position]);
                            return;
                        }
                    });

                    builder.create().show();
                }
            }
        });

        // These helpers sort the local dates list in place, after it has already been used for the
        // colour maps.
        final Calendar calMax = getMaxCalendar(dates);
        final Calendar calMin = getMinCalendar(dates);

        if (calMax != null)
            caldroidFragment.setMaxDate(calMax.getTime());
        if (calMin != null)
            caldroidFragment.setMinDate(calMin.getTime());

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onChangeMonth(int month, int year) {
                super.onChangeMonth(month, year);
                // Caldroid reports 1-based months while Calendar.MONTH is 0-based, hence month -
                // 1. If the earliest event is in the third month, calMin holds 2, and Caldroid
                // reporting month 3 of that year hides the left arrow.
                if (calMin != null && month - 1 == calMin.get(Calendar.MONTH) && year == calMin.get(Calendar.YEAR))
                    caldroidFragment.getLeftArrowButton().setVisibility(View.INVISIBLE);
                else
                    caldroidFragment.getLeftArrowButton().setVisibility(View.VISIBLE);

                // The same test against calMax hides the right arrow on the last month that has
                // events.
                if (calMax != null && month - 1 == calMax.get(Calendar.MONTH) && year == calMax.get(Calendar.YEAR))
                    caldroidFragment.getRightArrowButton().setVisibility(View.INVISIBLE);
                else
                    caldroidFragment.getRightArrowButton().setVisibility(View.VISIBLE);
            }

            @Override
            public void onSelectDate(Date date, View view) {
                // Lookup goes through the day key, so the time part of the tapped date does not
                // matter.
                List<CalendarDateIndicator> indicator = getDateIndicator(date);
                if (indicator != null && indicator.size() > 0) {


                    // Sorts the stored list in place, so the dialog lists national events first
                    // and legends without a priority last.
                    Collections.sort(indicator, new CalendarDateIndicatorComparator());

                    String msg = "";
                    for (CalendarDateIndicator dateIndicator : indicator) {
                        if (!TextUtils.isEmpty(dateIndicator.description)) {
                            // Each line reads label, colon, description, where the label is the
                            // legend text from setLegends or else the raw legend id; events
                            // without a description are left out.
                            msg += (legendLabels != null && legendLabels.containsKey(dateIndicator.legend) ? legendLabels.get(dateIndicator.legend) : dateIndicator.legend) + ": " + dateIndicator.description + "\n";
                        }
                    }

                    // An empty msg means no event on that day had a description, and then no
                    // dialog opens.
                    if (!TextUtils.isEmpty(msg) && msg.length() > 1) {
                        //retirar o ultimo \n
                        msg = msg.substring(0, msg.length() - 1);

                        // The dialog title is the tapped day as dd/MM from formatterDate.
                        DialogUtil.showCustomDialog(getActivity(), msg, formatterDate(date), "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                    }
                }
            }
        };
        caldroidFragment.setCaldroidListener(listener);
    }

    /**
     * Returns the 1st of the month holding the earliest date, or null for a null or empty list, so
     * backward navigation stops at that month.
     */
    private Calendar getMinCalendar(List<Date> dates) {
        if (dates != null && dates.size() > 0) {
            Collections.sort(dates);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dates.get(0));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            return calendar;
        }
        return null;
    }

    /**
     * Returns the last day of the month holding the latest date; getActualMaximum gives 28 to 31
     * for that month and year, e.g. 29 for the second month of a leap year, or null when there are
     * no dates.
     */
    private Calendar getMaxCalendar(List<Date> dates) {
        if (dates != null && dates.size() > 0) {
            Collections.sort(dates);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dates.get(dates.size() - 1));
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            return calendar;
        }
        return null;
    }

    /**
     * Picks one background per date: the legend's own drawable when the day has exactly one event,
     * or the DOIS_OU_MAIS_EVENTOS drawable when it has two or more. A legend with no entry in
     * colorIndicators leaves the day without a background.
     */
    private HashMap<Date, Integer> getBackgroundColors(List<Date> dates) {
        HashMap<Date, Integer> colors = new HashMap<>();
        for (int i = 0; i < dates.size(); i++) {
            List<CalendarDateIndicator> indicator = getDateIndicator(dates.get(i));
            if (indicator != null) {
                if (indicator.size() == 1) {
                    CalendarDateIndicator maxIndicator = null;
                    for (CalendarDateIndicator date : indicator) {
                        if (maxIndicator == null || date.priority < maxIndicator.priority)
                            maxIndicator = date;
                    }
                    CalendarColorIndicator color;
                    if (maxIndicator != null && (color = colorIndicators.get(maxIndicator.legend)) != null) {
                        colors.put(dates.get(i), color.drawableResource);
                    }
                } else if (indicator.size() > 1) {
                    CalendarColorIndicator color = colorIndicators.get(TAG_DOIS_OU_MAIS_EVENTOS);
                    if (color != null)
                        colors.put(dates.get(i), color.drawableResource);
                }
            }
        }
        return colors;
    }

    /**
     * Every marked day gets white text over its coloured background; the value is a colour
     * resource id, not a colour.
     */
    private HashMap<Date, Integer> getTextColors(List<Date> dates) {
        HashMap<Date, Integer> colors = new HashMap<>();
        for (int i = 0; i < dates.size(); i++) {
            colors.put(dates.get(i), R.color.caldroid_white);
        }
        return colors;
    }

    /**
     * Builds the list of marked dates and, on the way, replaces dateIndicators and ufs. National
     * events of each year are always added; a region's events only when its uf equals ufSelected.
     * Events on the same day share one list under one key, which is how getBackgroundColors sees
     * two or more.
     */
    private List<Date> getDates(CalendarContentVO calendarContent) {
        List<Date> dates = new ArrayList<>();
        if (calendarContent != null && calendarContent.items != null) {

            // A fresh map is made only when content is present; otherwise the earlier indicators
            // stay in place.
            dateIndicators = new HashMap<>();
            for (CalendarContentYearVO calendarContentYear : calendarContent.items) {

                int year = calendarContentYear.year;
                if (calendarContentYear.contentGlobal != null && calendarContentYear.contentGlobal.contentEvents != null && calendarContentYear.contentGlobal.contentEvents.eventItems != null) {
                    for (CalendarContentEventItemVO date : calendarContentYear.contentGlobal.contentEvents.eventItems) {

                        Date dt = getDate(year, date);
                        List<CalendarDateIndicator> indicator = dateIndicators.get(getDateKey(dt));
                        if (indicator == null)
                            indicator = new ArrayList<>();

                        indicator.add(new CalendarDateIndicator(date.legend, date.description, dt, legendsPriority.get(date.legend)));
                        dateIndicators.put(getDateKey(dt), indicator);
                        dates.add(dt);
                    }
                }

                if (calendarContentYear.contentRegional != null && calendarContentYear.contentRegional.regionalItems != null) {
                    // Index 0 is reserved for the prompt, and a region with an empty uf leaves its
                    // slot null. Each year with regional data replaces the array, so the last such
                    // year supplies the picker.
                    this.ufs = new String[calendarContentYear.contentRegional.regionalItems.size() + 1];
                    for (int i = 0; i < calendarContentYear.contentRegional.regionalItems.size(); i++) {
                        CalendarContentRegionalItemVO regionalItem = calendarContentYear.contentRegional.regionalItems.get(i);
                        String uf = regionalItem.uf;
                        if (!TextUtils.isEmpty(uf)) {
                            ufs[i + 1] = uf;
                            if (ufSelected != null && ufSelected.equals(uf) && regionalItem.contentEvents != null && regionalItem.contentEvents.eventItems != null) {
                                for (CalendarContentEventItemVO date : regionalItem.contentEvents.eventItems) {
                                    Date dt = getDate(year, date);
                                    List<CalendarDateIndicator> indicator = dateIndicators.get(getDateKey(dt));
                                    if (indicator == null)
                                        indicator = new ArrayList<>();

                                    indicator.add(new CalendarDateIndicator(date.legend, date.description, dt, legendsPriority.get(date.legend)));
                                    dateIndicators.put(getDateKey(dt), indicator);
                                    dates.add(dt);
                                }
                            }
                        }
                    }
                }

            }
        }

        // Slot 0 is filled before sorting and overwritten with the prompt afterwards, so the
        // picker's first row is always the prompt. Slots of items without a region are dropped.
        if (ufs != null) {
            ufs[0] = "";
            // For example, regions SP, one with no uf, and RJ give "", SP, null, RJ; dropping null
            // and sorting gives "", RJ, SP, and the empty string, which sorts first, is then
            // replaced by the prompt.
            List<String> named = new ArrayList<>(Arrays.asList(ufs));
            named.removeAll(Collections.singleton(null));
            ufs = named.toArray(new String[0]);
            Arrays.sort(ufs);
            ufs[0] = getString(R.string.lbl_calendar_selecionar_regiao);
        }
        return dates;
    }

    /**
     * The key is the year, then the 0-based month and the day as two digits each, so the 7th of
     * the twelfth month gives the year followed by 1107. Leaving out the time lets a date picked
     * in Caldroid find events whose Date came from getDate.
     */
    private String getDateKey(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return String.valueOf(calendar.get(Calendar.YEAR)) + formatterDigit(calendar.get(Calendar.MONTH)) + formatterDigit(calendar.get(Calendar.DAY_OF_MONTH));
    }

    private String formatterDigit(int digit){
        return String.format("%02d", digit);
    }

    private List<CalendarDateIndicator> getDateIndicator(Date date) {
        return dateIndicators.get(getDateKey(date));
    }

    /**
     * The response month is 1-based, hence month - 1; the time of day stays at the moment of the
     * call, which getDateKey ignores.
     */
    private Date getDate(int year, CalendarContentEventItemVO date) {
        Calendar cal = Calendar.getInstance();
        int day = date.day;
        int month = date.month;
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        return cal.getTime();
    }

    /**
     * Does nothing until the response has legends. setColors runs first so the region legend
     * colours follow ufSelected, then the legend rows and legendLabels are rebuilt in response
     * order.
     */
    private void setLegends() {
        if (calendarVO.legends != null && calendarVO.legends.items != null) {
            setColors();
            ViewGroup viewGroup = rootView.findViewById(R.id.lnt_calendar_legend_items);
            viewGroup.removeAllViews();
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();

            legendLabels = new HashMap<>();
            for (CalendarLegendVO legend : calendarVO.legends.items) {
                legendLabels.put(legend.id, legend.text);

                View view = layoutInflater.inflate(R.layout.list_item_calendar_legend, null);
                TextView lbl = view.findViewById(R.id.calendar_legend_item_text);
                ImageView ind = view.findViewById(R.id.calendar_legend_item_indicator);
                lbl.setText(legend.text);
                // Known ids use the colour from colorIndicators; any other id takes the response's
                // colour string, which must be a form Color.parseColor accepts or it throws
                // IllegalArgumentException.
                int color = colorIndicators.get(legend.id) != null ? colorIndicators.get(legend.id).color : Color.parseColor(legend.color);
                Drawable bkg = getResources().getDrawable(R.drawable.bkg_calendar_legend_item);
                if (bkg != null) {
                    // MULTIPLY tints the legend background drawable with the chosen colour.
                    bkg.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                }
                ind.setBackground(bkg);
                viewGroup.addView(view);
            }
        }
    }

    private String formatterDate(Date date){
        return DateFormat.format("dd/MM", date).toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies this fragment's menu items again on return, using the menu kept from
        // onCreateOptionsMenu.
        if(mMenu !=null)
            onPrepareOptionsMenu(mMenu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isVisible()) { //importante para os metodos serem executados apenas no respectivo fragment
            // Hides notifications and shows the today action, whose view displays today's day of
            // month and moves the calendar to today when tapped; the menu must contain both ids.
            menu.findItem(R.id.menu_notifications).setVisible(false);

            MenuItem item = menu.findItem(R.id.menu_calendar_today);
            item.setVisible(true);
            View actionView = item.getActionView();
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (caldroidFragment != null) {
                        caldroidFragment.moveToDate(Calendar.getInstance().getTime());
                    }
                }
            });

            Calendar calendar = Calendar.getInstance();
            TextView txtToday = actionView.findViewById(R.id.menu_calendar_txt_today);
            txtToday.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles the getCalendar response; both paths dismiss the progress dialog first.
     */
    private class CalendarCallback extends DefaultCallback<CalendarVO> {

        @Override
        public void onSuccess(CalendarVO data) {

            if (progressDialog != null)
                progressDialog.dismiss();

            calendarVO = data;
            setLegends();
            markDates(calendarVO.calendarContent);
            // After the first markDates run ufs is filled, so a workplace equal to one of its
            // codes is selected at once.
            if (mProfileVO != null && mProfileVO.workplace != null && ufs != null) {
                for (String uf : ufs) {
                    if (uf.equals(mProfileVO.workplace)) {
                        selectUF(mProfileVO.workplace);
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {

            if (progressDialog != null)
                progressDialog.dismiss();

            // Error reporting is left to HttpResponseUtil with the fragment's context.
            HttpResponseUtil.processFailure(mContext, t);
        }
    }

    /**
     * Pairs a legend's colour value, used for its legend dot, with the drawable resource used for
     * day cells.
     */
    private class CalendarColorIndicator {
        public int color;
        public int drawableResource;

        CalendarColorIndicator(int color, int drawableResource) {
            this.color = color;
            this.drawableResource = drawableResource;
        }
    }

    /**
     * One event on one day as kept in dateIndicators; priority comes from legendsPriority for the
     * event's legend.
     */
    private class CalendarDateIndicator {
        public String legend;
        public Date date;
        public String description;
        public int priority;

        public CalendarDateIndicator(String legend, String description, Date date, Integer priority) {
            this.legend = legend;
            this.date = date;
            this.description = description;
            // A legend without a priority of its own comes after all known ones.
            this.priority = priority != null ? priority : legendsPriority.size();
        }
    }

    /**
     * Ordena os indicadores pela prioridade
     *
     */
    private class CalendarDateIndicatorComparator implements Comparator<CalendarDateIndicator> {
        @Override
        public int compare(CalendarDateIndicator lhs, CalendarDateIndicator rhs) {
            // Priorities range from 0 to 6, so the subtraction cannot overflow.
            return lhs.priority - rhs.priority;
        }
    }
}
