/*
 * Builds a report-request screen for one BI item passed in the fragment arguments. On view
 * creation it fetches panel filters and filter types in parallel, and once both have arrived it
 * inflates one checkbox row per filter type, each holding combo, text or date value inputs. Every
 * edit calls the subclass hook changeStatusBtnRequestReport, and getAnswers walks the inflated
 * views in the same order as types to collect the chosen values. The two request buttons post
 * either those answers or an answerless default request, and a shared progress dialog covers each
 * network round trip.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.request;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilter;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterType;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswer;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswers;
import br.com.bellalio.oicolaborador.utils.CalendarUtils;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.HttpResponseUtil;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.vo.BiItemVO;
import br.com.bellalio.oicolaborador.vo.MessageVO;
import br.com.bellalio.oicolaborador.vo.bi.BiFilterPanelResponseVO;
import br.com.bellalio.oicolaborador.vo.bi.BiFilterResponseVO;
import br.com.bellalio.oicolaborador.vo.bi.BiReportRequestVO;
import br.com.bellalio.oicolaborador.ui.widget.SafeCaldroidFragment;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class BiRequestReportBaseFragment extends BaseFragment {

    protected View rootView;
    /**
     * Read from the "BiItemVO" argument in initVariables; its name selects the panel filter and it
     * is sent with every request.
     */
    private BiItemVO itemVO;

    /**
     * Kept from onCreateOptionsMenu so onResume can re-run onPrepareOptionsMenu; null until the
     * menu has been created.
     */
    private Menu mMenu;
    protected View btnRequestReport;
    private View btnRequestReportDefault;

    /**
     * Panel filters keyed by name, filled by BiFilterPanelCallback and looked up with itemVO.name.
     */
    private Map<String, PanelFilter> listFilter;
    /**
     * Filter types keyed by the strings listed in a PanelFilter's values, filled by
     * BiListFilterCallback.
     */
    private Map<String, PanelFilterType> listFilterType;

    /**
     * Set by the two load callbacks; whichever callback finishes second sees the other flag
     * already set and calls setFilters, so filters are built only once both maps exist.
     */
    private boolean successLoadFilter;
    private boolean successLoadFilterType;

    /**
     * Filter types in row order: the i-th child of the filters container is built from
     * types.get(i), and getAnswers depends on that match. Null until setFilters runs with a
     * matching panel filter.
     */
    protected List<PanelFilterType> types;

    /**
     * Shared by loading and requesting; each show replaces the reference, and the callbacks
     * dismiss whichever dialog is current.
     */
    private ProgressDialog progressDialog;

    /**
     * Called at the end of setFilters, after the filter rows exist, so a subclass can prefill
     * them.
     */
    protected abstract void setAnswers();

    /**
     * Called after any change to the filter inputs and once from initListeners, to enable or
     * disable the request button.
     */
    protected abstract void changeStatusBtnRequestReport();

    /**
     * Called only when the server message source equals BI_SEND_REPORT_SUCCESS, ignoring case.
     */
    protected abstract void successRequestReport(String msg, String title);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Must run before initViews and changeTitle, which read itemVO.
        initVariables();

        rootView = inflater.inflate(R.layout.fragment_bi_detail, container, false);

        initViews();

        super.changeTitle(itemVO.alias);

        initListeners();

        // Starts both filter requests; the filter rows are added later by setFilters, after this
        // view has been returned.
        loadItems();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mMenu) {
            // Re-applies the menu changes when the user returns to this fragment.
            onPrepareOptionsMenu(mMenu);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.mMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isVisible()) {
            // The menu must contain menu_notifications; it is hidden while this fragment is
            // visible.
            menu.findItem(R.id.menu_notifications).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    protected void initVariables() {
        itemVO = (BiItemVO) getArguments().getSerializable("BiItemVO");
    }

    protected void initViews() {
        btnRequestReport = rootView.findViewById(R.id.fragmentBiDetailSolicitar);
        btnRequestReportDefault = rootView.findViewById(R.id.fragmentBiDetailSolicitarPadrao);

        View warningDesktop = rootView.findViewById(R.id.fragment_bi_detail_warning_desktop);
        // The warning is shown only when the visualization type equals the LAPTOP enum name; a
        // null type hides it.
        if (itemVO.visualizationType != null && itemVO.visualizationType.equals(BiItemVO.VISUALIZATION_TYPE.LAPTOP.name())) {
            warningDesktop.setVisibility(View.VISIBLE);
        } else {
            warningDesktop.setVisibility(View.GONE);
        }

        TextView fragment_bi_request_title = rootView.findViewById(R.id.fragment_bi_request_title);
        if (!TextUtils.isEmpty(itemVO.description)) {
            fragment_bi_request_title.setText(itemVO.description);
            fragment_bi_request_title.setVisibility(View.VISIBLE);
        } else {
            fragment_bi_request_title.setVisibility(View.GONE);
        }
    }

    private void initListeners() {

        btnRequestReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the values currently entered in the filter rows.
                requestReport(getAnswers());
            }
        });

        btnRequestReportDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default request: the same item with null answers, ignoring any filters entered.
                requestReport(new PanelFilterTypeAnswers(itemVO, null));
            }
        });

        // Sets the initial button state, before the filter rows have been built.
        changeStatusBtnRequestReport();

    }

    /**
     * Shows a non-cancelable progress dialog, then posts the answers for the current msisdn;
     * BiRequestReportCallback dismisses it.
     */
    private void requestReport(PanelFilterTypeAnswers answers) {
        progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.carregando), true, false, null);
        Service.getApi().postBiRequestReport(ProfileUtils.getCurrentMsisdn(requireContext()), new BiReportRequestVO(answers))
                .enqueue(new BiRequestReportCallback());
    }

    private void loadItems() {

        // One dialog covers both requests; it is dismissed by setFilters after both succeed, or by
        // whichever callback fails.
        progressDialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.carregando), true, false, null);

        Service.getApi().getBiListFilterPanel(ProfileUtils.getCurrentMsisdn(requireContext()))
                .enqueue(new BiFilterPanelCallback());

        Service.getApi().getBiListFilter(ProfileUtils.getCurrentMsisdn(requireContext()))
                .enqueue(new BiListFilterCallback());
    }

    /**
     * Resolves the type keys listed in filter.values into PanelFilterType objects, keeping their
     * order and skipping keys absent from listFilterType. Example: values {a, x, b} with only a
     * and b known yields [type a, type b].
     */
    private List<PanelFilterType> getFilterType(PanelFilter filter) {
        List<PanelFilterType> filterTypes = new ArrayList<>();
        for (String type : filter.values) {
            if (listFilterType.containsKey(type)) filterTypes.add(listFilterType.get(type));
        }
        return filterTypes;
    }

    private class BiRequestReportCallback extends DefaultCallback<MessageVO> {

        @Override
        public void onSuccess(MessageVO messageVO) {
            if (progressDialog != null)
                progressDialog.dismiss();

            // Any other message source, including null, shows a generic error dialog.
            if ("BI_SEND_REPORT_SUCCESS".equalsIgnoreCase(messageVO.getMessageSource())) {
                successRequestReport(messageVO.getText(), messageVO.getTitle());
            } else {
                DialogUtil.showCustomDialog(getActivity(), "Houve algum problema.", "Atenção", "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            HttpResponseUtil.processFailure(getContext(), t);
        }
    }

    // The filters are built only once both the filter types and the panel filters have loaded.
    private class BiListFilterCallback extends DefaultCallback<BiFilterResponseVO> {

        @Override
        public void onSuccess(BiFilterResponseVO filterResponseVO) {
            successLoadFilterType = true;
            listFilterType = filterResponseVO.remap();
            if (successLoadFilter) setFilters();
        }

        @Override
        public void onFailure(Throwable t) {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            HttpResponseUtil.processFailure(getContext(), t);
        }
    }

    /**
     * Mirror of BiListFilterCallback for the panel filters; either callback can finish first.
     */
    private class BiFilterPanelCallback extends DefaultCallback<BiFilterPanelResponseVO> {
        @Override
        public void onSuccess(BiFilterPanelResponseVO filterPanelResponseVO) {
            successLoadFilter = true;
            listFilter = filterPanelResponseVO.remap();
            if (successLoadFilterType) setFilters();
        }

        @Override
        public void onFailure(Throwable t) {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            HttpResponseUtil.processFailure(mContext, t);
        }
    }

    /**
     * Builds one row per filter type for this item's panel filter. If listFilter has no entry for
     * itemVO.name, the dialog is still dismissed but no rows are built and setAnswers is not
     * called.
     */
    private void setFilters() {
        if (progressDialog != null) progressDialog.dismiss();

        PanelFilter filter = listFilter.get(itemVO.name);
        if (filter != null) {
            types = getFilterType(filter);
            ViewGroup fragmentBiDetailFiltros = rootView.findViewById(R.id.fragmentBiDetailFiltros);
            // Clears rows from an earlier build so child indexes keep matching types.
            fragmentBiDetailFiltros.removeAllViews();
            if (types != null) {
                for (final PanelFilterType type : types) {
                    View listItemBiPainesLnt = View.inflate(getContext(), R.layout.list_item_bi_paineis, null);
                    final ViewGroup listItemBiPainesLntFiltroItems = listItemBiPainesLnt.findViewById(R.id.listItemBiPainesLntFiltroItems);
                    final CheckBox listItemBiPainesChk = listItemBiPainesLnt.findViewById(R.id.paineis_list_checkbox);
                    listItemBiPainesChk.setText(type.alias);
                    final TextView listItemBiPainesAddValor = listItemBiPainesLnt.findViewById(R.id.listItemBiPainesAddValor);
                    // Adds one more empty value input of this row's type.
                    listItemBiPainesAddValor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addItems(listItemBiPainesLntFiltroItems, listItemBiPainesChk, listItemBiPainesAddValor, type, null);
                            changeStatusBtnRequestReport();
                        }
                    });
                    listItemBiPainesChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Checking shows the value area and adds a first input; unchecking
                            // hides it and discards all inputs, so their values no longer count as
                            // answers.
                            if (isChecked) {
                                listItemBiPainesLntFiltroItems.setVisibility(View.VISIBLE);
                                listItemBiPainesAddValor.setVisibility(View.VISIBLE);
                                addItems(listItemBiPainesLntFiltroItems, listItemBiPainesChk, listItemBiPainesAddValor, type, null);
                            } else {
                                listItemBiPainesLntFiltroItems.setVisibility(View.GONE);
                                listItemBiPainesAddValor.setVisibility(View.GONE);
                                listItemBiPainesLntFiltroItems.removeAllViews();
                            }
                            changeStatusBtnRequestReport();
                        }
                    });
                    fragmentBiDetailFiltros.addView(listItemBiPainesLnt);
                }
            }
            setAnswers();
        }
    }

    /**
     * Adds one value input for a filter type to filtroItems, chosen by type.type ignoring case:
     * COMBO gives a spinner, TEXTO an edit text and DATA a date label. Any other type adds
     * nothing. A non-empty value preselects or prefills the input.
     */
    protected void addItems(final ViewGroup filtroItems, final CheckBox checkbox, final TextView btnAddValue, final PanelFilterType type, final String value) {

        View listItem = null;
        View listItemDelete = null;
        if (type.type.equalsIgnoreCase(PanelFilterType.TYPE.COMBO.name())) {
            listItem = View.inflate(getContext(), R.layout.list_item_bi_paineis_values_spinner, null);
            listItemDelete = listItem.findViewById(R.id.listItemBiPainesDeleteFiltroItems);
            Spinner listItemBiPainesSpnFiltroItems = listItem.findViewById(R.id.listItemBiPainesSpnFiltroItems);
            setItems(filtroItems, listItemBiPainesSpnFiltroItems, btnAddValue, type, value);
        } else if (type.type.equalsIgnoreCase(PanelFilterType.TYPE.TEXTO.name())) {
            listItem = View.inflate(getContext(), R.layout.list_item_bi_paineis_values_edittext, null);
            listItemDelete = listItem.findViewById(R.id.listItemBiPainesDeleteEditText);
            EditText editText = listItem.findViewById(R.id.listItemBiPainesEditText);
            if (!TextUtils.isEmpty(value))
                editText.setText(value);
        } else if (type.type.equalsIgnoreCase(PanelFilterType.TYPE.DATA.name())) {
            listItem = View.inflate(getContext(), R.layout.list_item_bi_paineis_values_calendar, null);
            listItemDelete = listItem.findViewById(R.id.listItemBiPainesDeleteCalendar);
            // A date row takes a single value, so its add button is hidden.
            btnAddValue.setVisibility(View.GONE);
            setFilterCalendar(type, listItem, value);
        }
        if (listItem != null) {
            if (listItemDelete != null) {
                final View listItemFinal = listItem;
                listItemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the last input unchecks the row, and the checkbox listener then
                        // hides the value area.
                        filtroItems.removeView(listItemFinal);
                        if (filtroItems.getChildCount() == 0) checkbox.setChecked(false);

                        changeStatusBtnRequestReport();

                        // The add button is enabled only when the answer count from getTypeAnswers
                        // on the enclosing view equals the number of remaining inputs. Example:
                        // two inputs with one empty give 1 answer against size 2, so the button is
                        // dimmed.
                        int size = filtroItems.getChildCount();
                        ViewGroup parent = (ViewGroup) filtroItems.getParent();
                        List<String> answers = getTypeAnswers(parent, type.values);
                        changeStatusBtnAddView(btnAddValue, answers != null && answers.size() == size);
                    }
                });
            }
            filtroItems.addView(listItem);
        }
    }

    /**
     * The label's tag holds the machine value from formatDateValue while its text holds the
     * display label; getTypeAnswers reads the tag. A preset value is shown only if
     * createDateFromValue parses it.
     */
    private void setFilterCalendar(final PanelFilterType type, final View listItemCalendar, String value) {

        final TextView listItemBiOpenCalendar = listItemCalendar.findViewById(R.id.listItemBiOpenCalendar);
        // Cleared first so an unparsable preset value leaves no answer.
        listItemBiOpenCalendar.setTag(null);
        if (!TextUtils.isEmpty(value)) {
            Calendar calMin = CalendarUtils.createDateFromValue(value);
            if (calMin != null) {
                listItemBiOpenCalendar.setText(CalendarUtils.formatDateLabel(calMin.getTime()));
                listItemBiOpenCalendar.setTag(value);
            }
        }
        listItemBiOpenCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh calendar dialog is built on every tap.
                final CaldroidFragment dialogCaldroidFragment = new SafeCaldroidFragment();
                dialogCaldroidFragment.clearDisableDates();
                dialogCaldroidFragment.clearSelectedDates();
                dialogCaldroidFragment.refreshView();

                Bundle args = new Bundle();
                args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.ThemeCaldroidOiColocaborador);
                args.putBoolean(CaldroidFragment.ENABLE_SWIPE, false);
                Calendar calMin = null;
                Calendar calMax = null;
                // type.values[1] is the minimum date and, when there are more than two entries,
                // the last entry is the maximum; index 0 is not read as a date. Example: three
                // entries give min values[1] and max values[2]; two entries give only a minimum.
                if (type.values != null && type.values.length > 1) {
                    calMin = CalendarUtils.createDateFromValue(type.values[1]);
                    if (calMin != null) {
                        // Caldroid months are 1-based while Calendar.MONTH is 0-based, so March
                        // (2) is passed as 3; the dialog opens on the minimum month.
                        args.putInt(CaldroidFragment.MONTH, calMin.get(Calendar.MONTH) + 1);
                        args.putInt(CaldroidFragment.YEAR, calMin.get(Calendar.YEAR));
                        dialogCaldroidFragment.setMinDate(calMin.getTime());
                    }
                    if (type.values.length > 2) {
                        calMax = CalendarUtils.createDateFromValue(type.values[type.values.length - 1]);
                        if (calMax != null) {
                            dialogCaldroidFragment.setMaxDate(calMax.getTime());
                        }
                    }
                }

                dialogCaldroidFragment.setArguments(args);
                final Calendar finalCalMin = calMin;
                final Calendar finalCalMax = calMax;
                dialogCaldroidFragment.setCaldroidListener(new CaldroidListener() {
                    @Override
                    public void onSelectDate(Date date, View view) {
                        // Stores the value in the tag and the label as text, closes the dialog,
                        // then updates the request button.
                        String value = CalendarUtils.formatDateValue(date);
                        String label = CalendarUtils.formatDateLabel(date);
                        listItemBiOpenCalendar.setText(label);
                        listItemBiOpenCalendar.setTag(value);
                        dialogCaldroidFragment.dismissAllowingStateLoss();

                        changeStatusBtnRequestReport();
                    }

                    @Override
                    public void onChangeMonth(int month, int year) {
                        super.onChangeMonth(month, year);
                        // Subtracting one turns the 1-based month back into a Calendar.MONTH
                        // value; the left arrow hides on the minimum month and the right arrow on
                        // the maximum month, keeping navigation inside the range.
                        if (finalCalMin != null && (month - 1) == finalCalMin.get(Calendar.MONTH) && year == finalCalMin.get(Calendar.YEAR)) {
                            dialogCaldroidFragment.getLeftArrowButton().setVisibility(View.INVISIBLE);
                        } else {
                            dialogCaldroidFragment.getLeftArrowButton().setVisibility(View.VISIBLE);
                        }
                        if (finalCalMax != null && (month - 1) == finalCalMax.get(Calendar.MONTH) && year == finalCalMax.get(Calendar.YEAR)) {
                            dialogCaldroidFragment.getRightArrowButton().setVisibility(View.INVISIBLE);
                        } else {
                            dialogCaldroidFragment.getRightArrowButton().setVisibility(View.VISIBLE);
                        }
                    }
                });
                dialogCaldroidFragment.show(getFragmentManager(), "calendar");
            }
        });
    }

    /**
     * Fills the spinner with all of type.values and selects the index of the first entry equal to
     * value, or 0 when value is empty or not found.
     */
    private void setItems(final ViewGroup parent, Spinner spinner, final TextView btnAddValue, final PanelFilterType type, String value) {
        if (type.values != null) {

            int index = 0;
            if (!TextUtils.isEmpty(value)) {
                for (int i = 0; i < type.values.length; i++) {
                    String val = type.values[i];
                    if (!TextUtils.isEmpty(val) && val.equals(value)) {
                        index = i;
                        break;
                    }
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.my_spinner_item, type.values);
            adapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            spinner.setSelection(index);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    changeStatusBtnRequestReport();
                    // Position 0 counts as no choice and dims the add button; other positions
                    // enable it only if every input yields an answer.
                    if (pos == 0) {
                        changeStatusBtnAddView(btnAddValue, false);
                    } else {
                        int size = parent.getChildCount();
                        ViewGroup viewGroup = (ViewGroup) parent.getParent();
                        List<String> answers = getTypeAnswers(viewGroup, type.values);
                        changeStatusBtnAddView(btnAddValue, answers != null && answers.size() == size);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * A dimmed button is also made unclickable; alpha 0.3 versus 1.0 is the only visual cue.
     */
    private void changeStatusBtnAddView(TextView btnAddValue, boolean enabled) {
        if (enabled) {
            btnAddValue.setAlpha(1.0f);
        } else {
            btnAddValue.setAlpha(0.3f);
        }
        btnAddValue.setClickable(enabled);
    }

    /**
     * Pairs each filter row with types.get(i) by index and keeps only types that yield at least
     * one answer, in row order. When no row has answers the list is empty, but the result still
     * carries itemVO.
     */
    protected PanelFilterTypeAnswers getAnswers() {
        final ViewGroup fragmentBiDetailFiltros = rootView.findViewById(R.id.fragmentBiDetailFiltros);
        final List<PanelFilterTypeAnswer> answersList = new ArrayList<>();
        for (int i = 0; i < fragmentBiDetailFiltros.getChildCount(); i++) {
            PanelFilterType type = types.get(i);
            ViewGroup filtroItems = (ViewGroup) fragmentBiDetailFiltros.getChildAt(i);
            if (filtroItems != null) {
                List<String> answers = getTypeAnswers(filtroItems, type.values);
                if (answers.size() > 0) {
                    PanelFilterTypeAnswer answer = new PanelFilterTypeAnswer(type.type, type.alias, type.name, answers);
                    answersList.add(answer);
                }
            }
        }
        return new PanelFilterTypeAnswers(itemVO, answersList);
    }

    /**
     * Collects values from the inputs in each child's listItemBiPainesLntFiltroItems: a spinner
     * gives values[pos] when pos > 0, an edit text its trimmed text if not empty, and a date label
     * its tag string if set. Children without that container, or with no inputs, add nothing.
     */
    private List<String> getTypeAnswers(ViewGroup filtroItems, String[] values) {
        final List<String> answersList = new ArrayList<>();
        for (int x = 0; x < filtroItems.getChildCount(); x++) {
            ViewGroup listItemFiltroItems = filtroItems.getChildAt(x).findViewById(R.id.listItemBiPainesLntFiltroItems);
            if (listItemFiltroItems != null && listItemFiltroItems.getChildCount() > 0) {
                for (int y = 0; y < listItemFiltroItems.getChildCount(); y++) {
                    View listItemFiltrosItem = listItemFiltroItems.getChildAt(y);
                    Spinner spinner = listItemFiltrosItem.findViewById(R.id.listItemBiPainesSpnFiltroItems);
                    EditText editText = listItemFiltrosItem.findViewById(R.id.listItemBiPainesEditText);
                    TextView calendar = listItemFiltrosItem.findViewById(R.id.listItemBiOpenCalendar);
                    if (spinner != null) {
                        int pos = spinner.getSelectedItemPosition();
                        if (pos > 0) {
                            // The position indexes values directly because the adapter was built
                            // from the same array; for example position 2 yields values[2].
                            String value = values[pos];
                            answersList.add(value);
                        }
                    } else if (editText != null) {
                        String value = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(value)) answersList.add(value);
                    } else if (calendar != null) {
                        if (calendar.getTag() != null) {
                            String value = calendar.getTag().toString();
                            if (!TextUtils.isEmpty(value)) answersList.add(value);
                        }
                    }
                }
            }
        }
        return answersList;
    }

}
