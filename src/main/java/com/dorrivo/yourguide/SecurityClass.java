package com.dorrivo.yourguide;

public class SecurityClass{

    private static int MIN_ASC = 32;
    private static int MAX_ASC = 126;
    private static int NO_OF_CHARS = MAX_ASC - MIN_ASC + 1;

    /**
     * Shifts T by v and wraps within printable ASCII 32..126 (95 chars). A single wrap keeps the
     * result in range only when T starts in range. Example: T=33, v=-10 gives 23, which wraps to
     * 118. With v=-100, the Java remainder keeps the sign, so -100 % 95 = -5 and the result is 60.
     */
    public static Integer MoveAsc(int T, int v){
        int returnV = 0;

        //Make sure this is no go higher or lower then max/min ascii chars.
        returnV = (T + (v % NO_OF_CHARS));

        if (returnV < MIN_ASC){
            returnV += NO_OF_CHARS;
        }else if ((returnV > MAX_ASC)){
            returnV -= NO_OF_CHARS;
        }

        return returnV;
    }

    public static String decrypt(String txt, String key) {

        //Cant de-crypt if there is no key. Return plaintext.
        if ("".equals(key)){
            return txt;
        }

        int T = 0;
        int K = 0;
        int Q = 0;
        int Ksum = 0;
        String frep = "";

        //Init Ksum
        for (int x = 1; x <= key.length(); x++){
            Ksum = Ksum + ((int) key.charAt(x - 1) * x);
        }

        Q = 0;
        for (int x = 1; x <= txt.length(); x++) {
            T = (int) txt.charAt(x - 1); //Get next char in text
            Q = Q + 1;
            if (Q > key.length())
                Q = 1;

            K = (int) key.charAt(Q - 1); //Get next char in key

            //Reverse the character shifts
            T = MoveAsc(T, x * txt.length() * -1);
            T = MoveAsc(T, x * K * -1);
            T = MoveAsc(T, Ksum * K * -1);
            T = MoveAsc(T, K * key.length() * -1);
            T = MoveAsc(T, K * -1);

            frep += Character.toString((char) T);
        }

        return frep;
    }


}
