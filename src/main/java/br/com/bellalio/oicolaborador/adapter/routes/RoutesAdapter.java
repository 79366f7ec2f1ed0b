/*
 * Renders van routes as rows. Each row has a title built from the origin, the destination and an
 * optional way, the arrival point's description, optional extra information and a grid of
 * departure times. Tapping a time opens a confirmation dialog. Confirming schedules a one-shot
 * AlarmManager broadcast to AlarmVanReceiver ten minutes before that departure: today if that
 * moment is still ahead, otherwise tomorrow. expanded keeps the positions marked as expanded in a
 * list.
 */
package br.com.bellalio.oicolaborador.adapter.routes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.broadcast.AlarmVanReceiver;
import br.com.bellalio.oicolaborador.utils.CalendarUtils;
import br.com.bellalio.oicolaborador.utils.DialogUtil;
import br.com.bellalio.oicolaborador.utils.StringUtils;
import br.com.bellalio.oicolaborador.vo.RouteVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RoutesAdapter extends ArrayAdapter<RouteVO> {

    private Context context;
    private List<Integer> expandedList;
    private LayoutInflater mInflater;
    private RouteVO[] routeVOs;

    /**
     * The same array backs ArrayAdapter, which serves getItem, and the routeVOs field, which
     * serves getCount, so both see the same route count.
     */
    public RoutesAdapter(Context context, RouteVO[] routeVOs) {
        super(context, R.layout.list_item_routes, routeVOs);

        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.routeVOs= routeVOs;
        expandedList = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_routes, parent, false);
            holder = new RouteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RouteViewHolder) convertView.getTag();
        }

        final RouteVO item = getItem(position);

        final String routeStr;

        // With a non-empty way, the three-argument template is used. Otherwise only the from and
        // to places are formatted. routeStr is final because the schedule click and dialog
        // listeners below capture it.
        if (StringUtils.isNotEmpty(item.way)) {
            routeStr = context.getString(R.string.route_template_with_way, item.from.getPlace(), item.to.getPlace(), item.way);
        } else {
            routeStr = context.getString(R.string.route_template, item.from.getPlace(), item.to.getPlace());
        }

        // Without extra information, the text is cleared and the view hidden, so a recycled row
        // does not show another route's text.
        if (StringUtils.isNotEmpty(item.extraInformation)) {
            holder.extraInfo.setText(item.extraInformation);
            holder.extraInfo.setVisibility(View.VISIBLE);
        } else {
            holder.extraInfo.setText(null);
            holder.extraInfo.setVisibility(View.GONE);
        }

        // Each bind resets the status icon and hides the expandable section, so every row is drawn
        // collapsed when bound.
        holder.imgStatus.setImageResource(R.drawable.ic_max);
        holder.expandable.setVisibility(View.GONE);

        holder.route.setText(routeStr);

        holder.info.setText("Ponto de chegada das vans "+ item.to.getPlace() + ":\n" + item.to.getDescription());

        // A reused row still holds the previous route's time cells, so the grid is emptied and
        // rebuilt for this route.
        holder.schedule.removeAllViews();
        if(holder.schedule.getChildCount() == 0){
            for (final String time : item.schedules) {
                // One cell is inflated for each schedule string, with a null parent, and added to
                // the grid below. Its click listener captures that cell's time.
                View cnRouteSchedule = mInflater.inflate(R.layout.comp_route_schedule, null);
                TextView grdItemRouteSchedule = cnRouteSchedule.findViewById(R.id.grdItemRoute_schedule);

                cnRouteSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar hoje = Calendar.getInstance();
                        // For a departure that CalendarUtils.todayAt places at 08:30, the reminder
                        // is 08:20. If it is 08:25 now, the reminder is not ahead, so the else
                        // branch adds one day and the alarm is set for 08:20 the next day. The
                        // message then includes that date.
                        Calendar diaReminder = CalendarUtils.todayAt(time);
                        diaReminder.add(Calendar.MINUTE, -10); //adicionar um lembrete 10 minutes antes que a van parta para faze-la

                        String msg;

                        if (CalendarUtils.firstDateIsBeforeSecond(hoje, diaReminder)) {
                            msg = context.getString(R.string.txt_vans_dialog_confirm_message_today, routeStr, time);
                        } else {
                            diaReminder.add(Calendar.DAY_OF_YEAR, 1); //agendar para amanha.
                            String dia = CalendarUtils.formatDateWithDayAndMonth(diaReminder);
                            msg = context.getString(R.string.txt_vans_dialog_confirm_message_tomorrow, routeStr, time, dia);
                        }

                        // The Confirmar button schedules the alarm and the Cancelar button only
                        // dismisses the dialog. The final argument is passed to showCustomDialog
                        // as false.
                        DialogUtil.showCustomDialog(context,
                                msg,
                                context.getString(R.string.txt_vans_dialog_confirm_title),
                                "Confirmar",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                                        Intent alarmIntent = new Intent(context, AlarmVanReceiver.class);

                                        alarmIntent.putExtra(AlarmVanReceiver.ARG_TEXT_NOTIFICATION, context.getString(R.string.txt_message_alert_notification, routeStr));

                                        PendingIntent pendingIntent;
                                        // FLAG_IMMUTABLE exists only from API 23, so older
                                        // versions pass no flags.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            // The request code comes from the current milliseconds
                                            // cast to int. Separate confirmations therefore
                                            // normally get distinct PendingIntents, and a new
                                            // alarm does not replace an earlier one built from the
                                            // same intent.
                                            pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                                        } else {
                                            pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), alarmIntent, 0);
                                        }
                                        // RTC_WAKEUP fires at the reminder's wall-clock time even
                                        // while the device sleeps. set registers a single,
                                        // non-repeating alarm.
                                        alarmManager.set(AlarmManager.RTC_WAKEUP, diaReminder.getTimeInMillis(), pendingIntent);

                                        dialog.dismiss();
                                    }
                                }, "Cancelar",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, false);

                    }
                });
                grdItemRouteSchedule.setText(time);
                holder.schedule.addView(cnRouteSchedule);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return routeVOs.length;
    }

    /**
     * Adds the position to expandedList, or removes it. remove uses Integer.valueOf so that the
     * value is removed rather than the element at that index. Adding the same position twice
     * stores it twice, and one removal drops only one copy.
     */
    public void expanded(int position, boolean isExpanded) {
        if (isExpanded){
            expandedList.add(position);
        }else{
            expandedList.remove(Integer.valueOf(position));
        }
    }

    private class RouteViewHolder {
        public TextView route;
        public TextView info;
        public TextView extraInfo;
        public GridLayout schedule;
        public ImageView imgStatus;
        public View expandable;

        private RouteViewHolder(View v) {

            route = v.findViewById(R.id.lstItemRoute_route);
            info = v.findViewById(R.id.lstItemRoute_info);
            extraInfo = v.findViewById(R.id.lstExtra_info);
            schedule = v.findViewById(R.id.grid_schedule);
            imgStatus = v.findViewById(R.id.lstItemRoute_status);
            expandable = v.findViewById(R.id.expandable);
        }
    }
}
