/*
 * Checked exception for puzzle errors, with an optional detail message.
 */
package com.valvalio.nemopuzzle;

/**
 * Puzzle exception.
 */
public final class PuzzleException extends Exception {

    protected PuzzleException() {
    }

    protected PuzzleException(String detail) {
        super(detail);
    }
}
