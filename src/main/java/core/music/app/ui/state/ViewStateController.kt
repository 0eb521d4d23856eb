package core.music.app.ui.state

/** A list's display state (0 empty, 1 content, 2 loading). */
class ViewStateController {
    private var state = 1

    fun currentState(): Int = state

    fun setState(newState: Int) {
        state = newState
    }

    fun clear() {
        state = 0
    }
}
