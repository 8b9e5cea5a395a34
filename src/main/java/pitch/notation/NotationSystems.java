/*
 * Maps an int setting code to one of three shared formatter instances that are created once: 1
 * gives noneNotation, 2 englishNotation and 3 solfegeNotation.
 */
package pitch.notation;

import app.helper.EnglishNotation;

import util.CollectionUtils;

public final class NotationSystems
{
    public static final CollectionUtils noneNotation = new CollectionUtils();
    public static final EnglishNotation englishNotation = new EnglishNotation();
    public static final SolfegeNotation solfegeNotation = new SolfegeNotation();

    public static NoteFormatter getNotation(int value)
    {
        switch (value)
        {
            // Code 0 throws NullPointerException and any code outside 0 to 3 throws
            // AssertionError, so callers must pass 1, 2 or 3.
            case 0:
                throw new NullPointerException();
            case 1:
                return noneNotation;
            case 2:
                return englishNotation;
            case 3:
                return solfegeNotation;
            default:
                throw new AssertionError("Bad pitch notation system value, "
                        + value);
        }
    }
}
