package app.ui.theme;

/**
 * The theme a ViewState holds; it has no members of its own.
 */
public class Theme {
}
