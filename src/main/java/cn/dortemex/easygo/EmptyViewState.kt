package cn.dortemex.easygo

/**
 * What the home grid's empty view shows: loading, no modules, a failed load with retry, or nothing (content shown).
 */
enum class EmptyViewState {
    LOADING, EMPTY, FAILURE, SUCCESS
}
