/*
 * Holds one ball's board column, row and type, each defaulting to zero.
 */
package com.norranix.app.fruitlines;

public class ball{
    int col=0;
    int row=0;
    int type=0;

}
