package no.evralia.cardboard.main

/** Reports a tap on a drawer menu entry by its view id. */
interface MenuClickListener {
    fun onMenuItemClick(id: Int)
}
