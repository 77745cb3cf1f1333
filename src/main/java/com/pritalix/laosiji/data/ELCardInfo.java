/*
 * Serializable holder of a card number and area, plus name, card and mobile strings.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class ELCardInfo implements Serializable {
    public String cardNum;
    public String cardArea;
    public String name;
    public String card;
    public String mobile;
}
