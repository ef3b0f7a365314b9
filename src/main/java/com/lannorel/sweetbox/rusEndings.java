/*
 * Picks one of three word forms for a count by the Russian plural rule: the first for a last digit
 * of 1 except 11, the second for 2 to 4 except 12 to 14, the third otherwise.
 */
package com.lannorel.sweetbox;

public class rusEndings {

    public String getEnding (int value, String one, String two, String three) {

        // For example, 21 gives one, 23 gives two, and 13 and 25 give three.
        if(value % 10 == 1 && (value % 100 != 11)) {
            value = 0;
        } else if ((value % 10 >= 2) && (value % 10 <= 4) && (value % 100 < 10 || (value % 100 >= 20))) {
            value = 1;
        } else {
            value = 2;
        }
        //в зависимости от значения value выбираем подходящие окончания
        switch (value) {
            case 0:
                return one;
            case 1:
                return two;
            case 2:
                return three;
        }
        return null;
    }

}
