package core.music.app.ui.common.items

/** The text line above a song list. */
class Header(val text: String)
