/*
 * Shows a list of reservations in a RecyclerView. Each row inflates the reservation item layout
 * and hands its Reservation to the card view's bind, together with the one action listener.
 * setReservationList swaps the whole list and redraws every row.
 */
package no.evralia.cardboard.waitlist.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import no.evralia.cardboard.R
import no.evralia.cardboard.waitlist.domain.Reservation

class ReservationsAdapter(private val waitlistReservationActionListener: WaitlistReservationActionListener) :
    RecyclerView.Adapter<ReservationsAdapter.ReservationsViewHolder>() {

    private var reservationsList: List<Reservation> = listOf()

    class ReservationsViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val reservationsItemView : WaitlistReservationCardView = view.findViewById(no.evralia.parko.lund.R.id.waitlistReservationItem)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setReservationList(list: List<Reservation>) {
        // getItemCount and onBindViewHolder read this reference, so the list should not change
        // unless another call is made here.
        reservationsList = list
        // Every visible row is rebound because no diff is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReservationsViewHolder {
        // Passing parent gives the row its layout params. attachToRoot is false because
        // RecyclerView attaches rows itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.waitlist_reservation_item, parent, false)

        return ReservationsViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: ReservationsViewHolder,
        position: Int
    ) {
        // Every row gets the same listener instance.
        holder.reservationsItemView.bind(
            reservationsList[position],
            waitlistReservationActionListener
        )
    }

    override fun getItemCount(): Int {
        return reservationsList.size
    }
}
