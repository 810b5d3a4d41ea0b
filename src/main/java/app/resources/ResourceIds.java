/*
 * Holds 390 named int values as public static fields, in fifteen groups of 26 with letter suffixes
 * A to Z, alternating resIdLower* and resId* groups with a numeric group suffix. There is no
 * logic: each field is assigned once, in declaration order, when the class is initialized, and
 * callers read it as ResourceIds.resIdX. Every value is distinct, and the values rise strictly
 * from the first field to the last, from 2131755008 to 2131756072. None of the fields is final, so
 * they are ordinary mutable statics rather than compile-time constants.
 */
package app.resources;

/**
 * Being abstract with no declared constructor, the class cannot be instantiated with new and is
 * reached only through its class name. Because the fields lack final, each read fetches the
 * current value at run time rather than a value inlined into the caller when it was compiled.
 * Editing a number here therefore reaches callers without recompiling them. Any code can reassign
 * a field, and no field can serve as a switch case label, so callers must compare with if/else.
 */
public abstract class ResourceIds {

    /**
     * resIdLowerA through resIdLowerZ hold 2131755008 to 2131755160. Steps between neighbours are
     * uneven, from 1 up to 42 (2131755050 − 2131755008 for resIdLowerA to resIdLowerB), so no
     * field can be reached from another by adding a fixed offset; read each one by name.
     */
    public static int resIdLowerA = 2131755008;
    public static int resIdLowerB = 2131755050;
    public static int resIdLowerC = 2131755054;
    public static int resIdLowerD = 2131755055;
    public static int resIdLowerE = 2131755056;
    public static int resIdLowerF = 2131755073;
    public static int resIdLowerG = 2131755079;
    public static int resIdLowerH = 2131755083;
    public static int resIdLowerI = 2131755091;
    public static int resIdLowerJ = 2131755093;
    public static int resIdLowerK = 2131755113;
    public static int resIdLowerL = 2131755115;
    public static int resIdLowerM = 2131755119;
    public static int resIdLowerN = 2131755124;
    public static int resIdLowerO = 2131755126;
    public static int resIdLowerP = 2131755133;
    public static int resIdLowerQ = 2131755134;
    public static int resIdLowerR = 2131755135;
    public static int resIdLowerS = 2131755139;
    public static int resIdLowerT = 2131755142;
    public static int resIdLowerU = 2131755145;
    public static int resIdLowerV = 2131755146;
    public static int resIdLowerW = 2131755154;
    public static int resIdLowerX = 2131755158;
    public static int resIdLowerY = 2131755159;
    public static int resIdLowerZ = 2131755160;

    /**
     * resIdA to resIdZ span 2131755163 to 2131755272, resuming 3 above resIdLowerZ (2131755160),
     * so the ascending order carries across the group boundary. The widest step here is from
     * resIdW (2131755246) to resIdX (2131755269), 23 apart.
     */
    public static int resIdA = 2131755163;
    public static int resIdB = 2131755173;
    public static int resIdC = 2131755175;
    public static int resIdD = 2131755186;
    public static int resIdE = 2131755187;
    public static int resIdF = 2131755188;
    public static int resIdG = 2131755189;
    public static int resIdH = 2131755190;
    public static int resIdI = 2131755194;
    public static int resIdJ = 2131755212;
    public static int resIdK = 2131755214;
    public static int resIdL = 2131755220;
    public static int resIdM = 2131755221;
    public static int resIdN = 2131755222;
    public static int resIdO = 2131755223;
    public static int resIdP = 2131755224;
    public static int resIdQ = 2131755232;
    public static int resIdR = 2131755233;
    public static int resIdS = 2131755242;
    public static int resIdT = 2131755243;
    public static int resIdU = 2131755244;
    public static int resIdV = 2131755245;
    public static int resIdW = 2131755246;
    public static int resIdX = 2131755269;
    public static int resIdY = 2131755271;
    public static int resIdZ = 2131755272;

    /**
     * resIdLowerA0 (2131755273) sits exactly 1 above resIdZ (2131755272), and this group ends at
     * resIdLowerZ0 = 2131755347. Its first step, to resIdLowerB0, is 11, while resIdLowerM0
     * through resIdLowerS0 run without gaps from 2131755328 to 2131755334.
     */
    public static int resIdLowerA0 = 2131755273;
    public static int resIdLowerB0 = 2131755284;
    public static int resIdLowerC0 = 2131755285;
    public static int resIdLowerD0 = 2131755286;
    public static int resIdLowerE0 = 2131755295;
    public static int resIdLowerF0 = 2131755296;
    public static int resIdLowerG0 = 2131755298;
    public static int resIdLowerH0 = 2131755299;
    public static int resIdLowerI0 = 2131755308;
    public static int resIdLowerJ0 = 2131755309;
    public static int resIdLowerK0 = 2131755311;
    public static int resIdLowerL0 = 2131755322;
    public static int resIdLowerM0 = 2131755328;
    public static int resIdLowerN0 = 2131755329;
    public static int resIdLowerO0 = 2131755330;
    public static int resIdLowerP0 = 2131755331;
    public static int resIdLowerQ0 = 2131755332;
    public static int resIdLowerR0 = 2131755333;
    public static int resIdLowerS0 = 2131755334;
    public static int resIdLowerT0 = 2131755338;
    public static int resIdLowerU0 = 2131755339;
    public static int resIdLowerV0 = 2131755340;
    public static int resIdLowerW0 = 2131755341;
    public static int resIdLowerX0 = 2131755342;
    public static int resIdLowerY0 = 2131755346;
    public static int resIdLowerZ0 = 2131755347;

    /**
     * resIdA0 opens 19 above resIdLowerZ0 (2131755366 − 2131755347), the largest gap between any
     * two adjacent groups. The group covers 2131755366 to 2131755430; resIdA0 to resIdD0 are
     * consecutive, then resIdD0 to resIdE0 jumps by 8.
     */
    public static int resIdA0 = 2131755366;
    public static int resIdB0 = 2131755367;
    public static int resIdC0 = 2131755368;
    public static int resIdD0 = 2131755369;
    public static int resIdE0 = 2131755377;
    public static int resIdF0 = 2131755378;
    public static int resIdG0 = 2131755379;
    public static int resIdH0 = 2131755381;
    public static int resIdI0 = 2131755382;
    public static int resIdJ0 = 2131755391;
    public static int resIdK0 = 2131755393;
    public static int resIdL0 = 2131755394;
    public static int resIdM0 = 2131755395;
    public static int resIdN0 = 2131755396;
    public static int resIdO0 = 2131755407;
    public static int resIdP0 = 2131755408;
    public static int resIdQ0 = 2131755413;
    public static int resIdR0 = 2131755416;
    public static int resIdS0 = 2131755422;
    public static int resIdT0 = 2131755423;
    public static int resIdU0 = 2131755424;
    public static int resIdV0 = 2131755426;
    public static int resIdW0 = 2131755427;
    public static int resIdX0 = 2131755428;
    public static int resIdY0 = 2131755429;
    public static int resIdZ0 = 2131755430;



    /**
     * resIdLowerA1 = 2131755431 follows resIdZ0 = 2131755430 with no gap, and the group ends at
     * 2131755542. Steps vary from 1 to 44, the 44 falling between resIdLowerW1 and resIdLowerX1.
     */
    public static int resIdLowerA1 = 2131755431;
    public static int resIdLowerB1 = 2131755432;
    public static int resIdLowerC1 = 2131755433;
    public static int resIdLowerD1 = 2131755435;
    public static int resIdLowerE1 = 2131755436;
    public static int resIdLowerF1 = 2131755438;
    public static int resIdLowerG1 = 2131755441;
    public static int resIdLowerH1 = 2131755442;
    public static int resIdLowerI1 = 2131755443;
    public static int resIdLowerJ1 = 2131755444;
    public static int resIdLowerK1 = 2131755445;
    public static int resIdLowerL1 = 2131755446;
    public static int resIdLowerM1 = 2131755449;
    public static int resIdLowerN1 = 2131755452;
    public static int resIdLowerO1 = 2131755455;
    public static int resIdLowerP1 = 2131755456;
    public static int resIdLowerQ1 = 2131755457;
    public static int resIdLowerR1 = 2131755467;
    public static int resIdLowerS1 = 2131755471;
    public static int resIdLowerT1 = 2131755493;
    public static int resIdLowerU1 = 2131755494;
    public static int resIdLowerV1 = 2131755495;
    public static int resIdLowerW1 = 2131755496;
    /**
     * 2131755540 − 2131755496 = 44, the widest step between any two neighbouring fields in the
     * class; resIdLowerX1 to resIdLowerZ1 then resume in steps of 1.
     */
    public static int resIdLowerX1 = 2131755540;
    public static int resIdLowerY1 = 2131755541;
    public static int resIdLowerZ1 = 2131755542;

    /**
     * resIdA1 to resIdZ1 hold 2131755543 to 2131755605, starting 1 above resIdLowerZ1. resIdA1 to
     * resIdD1 are consecutive (2131755543 to 2131755546); the largest step is 13, from resIdQ1
     * (2131755562) to resIdR1 (2131755575).
     */
    public static int resIdA1 = 2131755543;
    public static int resIdB1 = 2131755544;
    public static int resIdC1 = 2131755545;
    public static int resIdD1 = 2131755546;
    public static int resIdE1 = 2131755548;
    public static int resIdF1 = 2131755549;
    public static int resIdG1 = 2131755550;
    public static int resIdH1 = 2131755551;
    public static int resIdI1 = 2131755552;
    public static int resIdJ1 = 2131755553;
    public static int resIdK1 = 2131755554;
    public static int resIdL1 = 2131755556;
    public static int resIdM1 = 2131755557;
    public static int resIdN1 = 2131755558;
    public static int resIdO1 = 2131755560;
    public static int resIdP1 = 2131755561;
    public static int resIdQ1 = 2131755562;
    public static int resIdR1 = 2131755575;
    public static int resIdS1 = 2131755583;
    public static int resIdT1 = 2131755592;
    public static int resIdU1 = 2131755596;
    public static int resIdV1 = 2131755597;
    public static int resIdW1 = 2131755598;
    public static int resIdX1 = 2131755599;
    public static int resIdY1 = 2131755603;
    public static int resIdZ1 = 2131755605;



    /**
     * This lowercase group resumes 6 above resIdZ1 (2131755611 − 2131755605) and ends at
     * 2131755682. Two unbroken runs sit inside it: resIdLowerK2 to resIdLowerQ2 (2131755646 to
     * 2131755652) and resIdLowerR2 to resIdLowerX2 (2131755660 to 2131755666).
     */
    public static int resIdLowerA2 = 2131755611;
    public static int resIdLowerB2 = 2131755612;
    public static int resIdLowerC2 = 2131755620;
    public static int resIdLowerD2 = 2131755627;
    public static int resIdLowerE2 = 2131755628;
    public static int resIdLowerF2 = 2131755633;
    public static int resIdLowerG2 = 2131755635;
    public static int resIdLowerH2 = 2131755636;
    public static int resIdLowerI2 = 2131755637;
    public static int resIdLowerJ2 = 2131755639;
    public static int resIdLowerK2 = 2131755646;
    public static int resIdLowerL2 = 2131755647;
    public static int resIdLowerM2 = 2131755648;
    public static int resIdLowerN2 = 2131755649;
    public static int resIdLowerO2 = 2131755650;
    public static int resIdLowerP2 = 2131755651;
    public static int resIdLowerQ2 = 2131755652;
    public static int resIdLowerR2 = 2131755660;
    public static int resIdLowerS2 = 2131755661;
    public static int resIdLowerT2 = 2131755662;
    public static int resIdLowerU2 = 2131755663;
    public static int resIdLowerV2 = 2131755664;
    public static int resIdLowerW2 = 2131755665;
    public static int resIdLowerX2 = 2131755666;
    public static int resIdLowerY2 = 2131755681;
    public static int resIdLowerZ2 = 2131755682;

    /**
     * resIdA2 = 2131755683 follows resIdLowerZ2 directly. resIdF2 through resIdV2 are 17
     * consecutive values, 2131755693 to 2131755709, the longest run in this group; resIdV2 to
     * resIdW2 then steps by 7, and the group closes at 2131755719.
     */
    public static int resIdA2 = 2131755683;
    public static int resIdB2 = 2131755684;
    public static int resIdC2 = 2131755686;
    public static int resIdD2 = 2131755687;
    public static int resIdE2 = 2131755689;
    public static int resIdF2 = 2131755693;
    public static int resIdG2 = 2131755694;
    public static int resIdH2 = 2131755695;
    public static int resIdI2 = 2131755696;
    public static int resIdJ2 = 2131755697;
    public static int resIdK2 = 2131755698;
    public static int resIdL2 = 2131755699;
    public static int resIdM2 = 2131755700;
    public static int resIdN2 = 2131755701;
    public static int resIdO2 = 2131755702;
    public static int resIdP2 = 2131755703;
    public static int resIdQ2 = 2131755704;
    public static int resIdR2 = 2131755705;
    public static int resIdS2 = 2131755706;
    public static int resIdT2 = 2131755707;
    public static int resIdU2 = 2131755708;
    public static int resIdV2 = 2131755709;
    public static int resIdW2 = 2131755716;
    public static int resIdX2 = 2131755717;
    public static int resIdY2 = 2131755718;
    public static int resIdZ2 = 2131755719;



    /**
     * Opens 8 above resIdZ2 (2131755727 − 2131755719) and closes at 2131755822. resIdLowerJ3 to
     * resIdLowerK3 jumps 23 (2131755761 to 2131755784), then a step of 10 leads to resIdLowerL3,
     * and resIdLowerL3 to resIdLowerT3 run consecutively from 2131755794 to 2131755802.
     */
    public static int resIdLowerA3 = 2131755727;
    public static int resIdLowerB3 = 2131755728;
    public static int resIdLowerC3 = 2131755737;
    public static int resIdLowerD3 = 2131755738;
    public static int resIdLowerE3 = 2131755752;
    public static int resIdLowerF3 = 2131755755;
    public static int resIdLowerG3 = 2131755756;
    public static int resIdLowerH3 = 2131755759;
    public static int resIdLowerI3 = 2131755760;
    public static int resIdLowerJ3 = 2131755761;
    public static int resIdLowerK3 = 2131755784;
    public static int resIdLowerL3 = 2131755794;
    public static int resIdLowerM3 = 2131755795;
    public static int resIdLowerN3 = 2131755796;
    public static int resIdLowerO3 = 2131755797;
    public static int resIdLowerP3 = 2131755798;
    public static int resIdLowerQ3 = 2131755799;
    public static int resIdLowerR3 = 2131755800;
    public static int resIdLowerS3 = 2131755801;
    public static int resIdLowerT3 = 2131755802;
    public static int resIdLowerU3 = 2131755813;
    public static int resIdLowerV3 = 2131755814;
    public static int resIdLowerW3 = 2131755819;
    public static int resIdLowerX3 = 2131755820;
    public static int resIdLowerY3 = 2131755821;
    public static int resIdLowerZ3 = 2131755822;

    /**
     * resIdA3 = 2131755823 is 1 above resIdLowerZ3. resIdA3 to resIdH3 are consecutive up to
     * 2131755830, the remaining steps are at most 3 (resIdH3 to resIdI3), and the group ends at
     * 2131755854.
     */
    public static int resIdA3 = 2131755823;
    public static int resIdB3 = 2131755824;
    public static int resIdC3 = 2131755825;
    public static int resIdD3 = 2131755826;
    public static int resIdE3 = 2131755827;
    public static int resIdF3 = 2131755828;
    public static int resIdG3 = 2131755829;
    public static int resIdH3 = 2131755830;
    public static int resIdI3 = 2131755833;
    public static int resIdJ3 = 2131755834;
    public static int resIdK3 = 2131755835;
    public static int resIdL3 = 2131755836;
    public static int resIdM3 = 2131755837;
    public static int resIdN3 = 2131755839;
    public static int resIdO3 = 2131755840;
    public static int resIdP3 = 2131755841;
    public static int resIdQ3 = 2131755842;
    public static int resIdR3 = 2131755843;
    public static int resIdS3 = 2131755844;
    public static int resIdT3 = 2131755846;
    public static int resIdU3 = 2131755848;
    public static int resIdV3 = 2131755850;
    public static int resIdW3 = 2131755851;
    public static int resIdX3 = 2131755852;
    public static int resIdY3 = 2131755853;
    public static int resIdZ3 = 2131755854;



    /**
     * Starts 3 above resIdZ3 (2131755857 − 2131755854). From resIdLowerG4 (2131755870) to
     * resIdLowerZ4 (2131755889) every step is 1, and that run continues into the next group.
     */
    public static int resIdLowerA4 = 2131755857;
    public static int resIdLowerB4 = 2131755861;
    public static int resIdLowerC4 = 2131755863;
    public static int resIdLowerD4 = 2131755864;
    public static int resIdLowerE4 = 2131755867;
    public static int resIdLowerF4 = 2131755868;
    public static int resIdLowerG4 = 2131755870;
    public static int resIdLowerH4 = 2131755871;
    public static int resIdLowerI4 = 2131755872;
    public static int resIdLowerJ4 = 2131755873;
    public static int resIdLowerK4 = 2131755874;
    public static int resIdLowerL4 = 2131755875;
    public static int resIdLowerM4 = 2131755876;
    public static int resIdLowerN4 = 2131755877;
    public static int resIdLowerO4 = 2131755878;
    public static int resIdLowerP4 = 2131755879;
    public static int resIdLowerQ4 = 2131755880;
    public static int resIdLowerR4 = 2131755881;
    public static int resIdLowerS4 = 2131755882;
    public static int resIdLowerT4 = 2131755883;
    public static int resIdLowerU4 = 2131755884;
    public static int resIdLowerV4 = 2131755885;
    public static int resIdLowerW4 = 2131755886;
    public static int resIdLowerX4 = 2131755887;
    public static int resIdLowerY4 = 2131755888;
    public static int resIdLowerZ4 = 2131755889;

    /**
     * resIdA4 = 2131755890 is 1 above resIdLowerZ4, so the unbroken run begun at resIdLowerG4 goes
     * on through resIdS4 = 2131755908, 39 fields in a row. After that, resIdT4 and resIdU4 each
     * skip one value, and the group ends at 2131755917.
     */
    public static int resIdA4 = 2131755890;
    public static int resIdB4 = 2131755891;
    public static int resIdC4 = 2131755892;
    public static int resIdD4 = 2131755893;
    public static int resIdE4 = 2131755894;
    public static int resIdF4 = 2131755895;
    public static int resIdG4 = 2131755896;
    public static int resIdH4 = 2131755897;
    public static int resIdI4 = 2131755898;
    public static int resIdJ4 = 2131755899;
    public static int resIdK4 = 2131755900;
    public static int resIdL4 = 2131755901;
    public static int resIdM4 = 2131755902;
    public static int resIdN4 = 2131755903;
    public static int resIdO4 = 2131755904;
    public static int resIdP4 = 2131755905;
    public static int resIdQ4 = 2131755906;
    public static int resIdR4 = 2131755907;
    public static int resIdS4 = 2131755908;
    public static int resIdT4 = 2131755910;
    public static int resIdU4 = 2131755912;
    public static int resIdV4 = 2131755913;
    public static int resIdW4 = 2131755914;
    public static int resIdX4 = 2131755915;
    public static int resIdY4 = 2131755916;
    public static int resIdZ4 = 2131755917;


    /**
     * resIdLowerA5 = 2131755918 follows resIdZ4 with no gap, and the group reaches 2131755961.
     * There are two steps of 7: resIdLowerH5 to resIdLowerI5 (2131755930 to 2131755937) and
     * resIdLowerJ5 to resIdLowerK5 (2131755938 to 2131755945). From resIdLowerL5 on, the values
     * are consecutive.
     */
    public static int resIdLowerA5 = 2131755918;
    public static int resIdLowerB5 = 2131755923;
    public static int resIdLowerC5 = 2131755924;
    public static int resIdLowerD5 = 2131755926;
    public static int resIdLowerE5 = 2131755927;
    public static int resIdLowerF5 = 2131755928;
    public static int resIdLowerG5 = 2131755929;
    public static int resIdLowerH5 = 2131755930;
    public static int resIdLowerI5 = 2131755937;
    public static int resIdLowerJ5 = 2131755938;
    public static int resIdLowerK5 = 2131755945;
    public static int resIdLowerL5 = 2131755947;
    public static int resIdLowerM5 = 2131755948;
    public static int resIdLowerN5 = 2131755949;
    public static int resIdLowerO5 = 2131755950;
    public static int resIdLowerP5 = 2131755951;
    public static int resIdLowerQ5 = 2131755952;
    public static int resIdLowerR5 = 2131755953;
    public static int resIdLowerS5 = 2131755954;
    public static int resIdLowerT5 = 2131755955;
    public static int resIdLowerU5 = 2131755956;
    public static int resIdLowerV5 = 2131755957;
    public static int resIdLowerW5 = 2131755958;
    public static int resIdLowerX5 = 2131755959;
    public static int resIdLowerY5 = 2131755960;
    public static int resIdLowerZ5 = 2131755961;

    /**
     * resIdA5 to resIdC5 (2131755962 to 2131755964) extend the consecutive run from resIdLowerL5
     * to 18 fields, starting at 2131755947. Past that the steps widen again, up to 8 from resIdU5
     * (2131756008) to resIdV5 (2131756016), and the group ends at resIdZ5 = 2131756022.
     */
    public static int resIdA5 = 2131755962;
    public static int resIdB5 = 2131755963;
    public static int resIdC5 = 2131755964;
    public static int resIdD5 = 2131755969;
    public static int resIdE5 = 2131755971;
    public static int resIdF5 = 2131755972;
    public static int resIdG5 = 2131755973;
    public static int resIdH5 = 2131755974;
    public static int resIdI5 = 2131755975;
    public static int resIdJ5 = 2131755981;
    public static int resIdK5 = 2131755985;
    public static int resIdL5 = 2131755988;
    public static int resIdM5 = 2131755991;
    public static int resIdN5 = 2131755993;
    public static int resIdO5 = 2131755994;
    public static int resIdP5 = 2131755997;
    public static int resIdQ5 = 2131755998;
    public static int resIdR5 = 2131756000;
    public static int resIdS5 = 2131756002;
    public static int resIdT5 = 2131756007;
    public static int resIdU5 = 2131756008;
    public static int resIdV5 = 2131756016;
    public static int resIdW5 = 2131756017;
    public static int resIdX5 = 2131756018;
    public static int resIdY5 = 2131756021;
    public static int resIdZ5 = 2131756022;






    /**
     * This last group starts 2 above resIdZ5 (2131756024 − 2131756022) and holds the class's
     * largest value, 2131756072 in resIdLowerZ6. resIdLowerI6 to resIdLowerS6 are 11 consecutive
     * values from 2131756050 to 2131756060; the widest step is 14, from resIdLowerB6 (2131756025)
     * to resIdLowerC6 (2131756039).
     */
    public static int resIdLowerA6 = 2131756024;
    public static int resIdLowerB6 = 2131756025;
    public static int resIdLowerC6 = 2131756039;
    public static int resIdLowerD6 = 2131756040;
    public static int resIdLowerE6 = 2131756044;
    public static int resIdLowerF6 = 2131756045;
    public static int resIdLowerG6 = 2131756047;
    public static int resIdLowerH6 = 2131756048;
    public static int resIdLowerI6 = 2131756050;
    public static int resIdLowerJ6 = 2131756051;
    public static int resIdLowerK6 = 2131756052;
    public static int resIdLowerL6 = 2131756053;
    public static int resIdLowerM6 = 2131756054;
    public static int resIdLowerN6 = 2131756055;
    public static int resIdLowerO6 = 2131756056;
    public static int resIdLowerP6 = 2131756057;
    public static int resIdLowerQ6 = 2131756058;
    public static int resIdLowerR6 = 2131756059;
    public static int resIdLowerS6 = 2131756060;
    public static int resIdLowerT6 = 2131756063;
    public static int resIdLowerU6 = 2131756064;
    public static int resIdLowerV6 = 2131756065;
    public static int resIdLowerW6 = 2131756068;
    public static int resIdLowerX6 = 2131756069;
    public static int resIdLowerY6 = 2131756071;
    public static int resIdLowerZ6 = 2131756072;






}
