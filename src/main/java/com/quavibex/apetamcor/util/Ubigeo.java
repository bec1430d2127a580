/*
 * Seeds the local Realm database with Spain's autonomous communities, each stored with its own
 * list of provinces. It also turns community query results or a community's province list into
 * string arrays for selection lists, with "Todas" as the first entry. setData opens the default
 * Realm, writes every community inside one transaction, and then closes the instance. The two name
 * helpers only read the objects they are given and never open a Realm themselves.
 */
package com.quavibex.apetamcor.util;

import com.quavibex.apetamcor.models.AutonomousCommunity;
import com.quavibex.apetamcor.models.Province;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

public abstract class Ubigeo {

    /**
     * Writes 19 communities. Each write uses copyToRealmOrUpdate, so calling this more than once
     * updates objects that share a primary key instead of adding duplicates.
     */
    public static void setData() {
        // The default instance is reference counted, so the close at the end must pair with this
        // call. The lambda receives this same instance as realm1.
        Realm realm = Realm.getDefaultInstance();
        // executeTransaction runs the block synchronously and commits at the end. If the block
        // throws, the whole transaction is cancelled, so either every community is written or none
        // is.
        realm.executeTransaction(realm1 -> {
            // One unmanaged list is reused for every community. It is filled, handed with its
            // community to copyToRealmOrUpdate, and then cleared for the next group.
            RealmList<Province> provinces = new RealmList<>();

            //Andalucia
            provinces.add(new Province("AL", "Almería"));
            provinces.add(new Province("CA", "Cádiz"));
            provinces.add(new Province("CO", "Córdoba"));
            provinces.add(new Province("GR", "Granada"));
            provinces.add(new Province("H", "Huelva"));
            provinces.add(new Province("J", "Jaén"));
            provinces.add(new Province("MA", "Málaga"));
            provinces.add(new Province("SE", "Sevilla"));
            // At this first write the list holds exactly the eight Andalusian provinces added
            // above.
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("AN", "Andalucía", provinces));
            // Clearing is required before the next group; without it, Aragón would be stored with
            // Andalusia's eight provinces plus its own three. The stored Andalusia is unaffected
            // because copyToRealmOrUpdate has already copied the list into Realm.
            provinces.clear();
            //Aragon
            provinces.add(new Province("HU", "Huesca"));
            provinces.add(new Province("TE", "Teruel"));
            provinces.add(new Province("Z", "Zaragoza"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("AR", "Aragón", provinces));
            provinces.clear();
            //Asturias
            provinces.add(new Province("O", "Asturias"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("AS", "Asturias", provinces));
            provinces.clear();
            //Baleares
            provinces.add(new Province("PM", "Baleares"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("IB", "Islas Baleares", provinces));
            provinces.clear();
            //Canarias
            provinces.add(new Province("GC", "Las Palmas"));
            provinces.add(new Province("TF", "Santa Cruz de Tenerife"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("CN", "Canarias", provinces));
            provinces.clear();
            //Cantabria
            provinces.add(new Province("S", "Cantabria"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("CB", "Cantabria", provinces));
            provinces.clear();
            //Castilla y Leon
            provinces.add(new Province("AV", "Ávila"));
            provinces.add(new Province("BU", "Burgos"));
            provinces.add(new Province("LE", "León"));
            provinces.add(new Province("P", "Palencia"));
            provinces.add(new Province("SA", "Salamanca"));
            provinces.add(new Province("SG", "Segovia"));
            provinces.add(new Province("SO", "Soria"));
            provinces.add(new Province("VA", "Valladolid"));
            provinces.add(new Province("ZA", "Zamora"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("CL", "Castilla y León", provinces));
            provinces.clear();
            //Castilla la Mancha
            provinces.add(new Province("AB", "Albacete"));
            provinces.add(new Province("CR", "Ciudad Real"));
            provinces.add(new Province("CU", "Cuenca"));
            provinces.add(new Province("GU", "Guadalajara"));
            provinces.add(new Province("TO", "Toledo"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("CM", "Castilla-La Mancha", provinces));
            provinces.clear();
            //Cataluña
            provinces.add(new Province("B", "Barcelona"));
            provinces.add(new Province("GI", "Girona"));
            provinces.add(new Province("L", "Lleida"));
            provinces.add(new Province("T", "Tarragona"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("CT", "Cataluña", provinces));
            provinces.clear();
            //Valencia
            provinces.add(new Province("A", "Alicante"));
            provinces.add(new Province("CS", "Castellón"));
            provinces.add(new Province("V", "Valencia"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("VC", "Comunidad Valenciana", provinces));
            provinces.clear();
            //Extremadura
            provinces.add(new Province("BA", "Badajoz"));
            provinces.add(new Province("CC", "Cáceres"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("EX", "Extremadura", provinces));
            provinces.clear();
            //Galicia
            provinces.add(new Province("C", "A Coruña"));
            provinces.add(new Province("LU", "Lugo"));
            provinces.add(new Province("OR", "Ourense"));
            provinces.add(new Province("PO", "Pontevedra"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("GA", "Galicia", provinces));
            provinces.clear();
            //Madrid
            provinces.add(new Province("M", "Madrid"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("MD", "Madrid", provinces));
            provinces.clear();
            //Murcia
            provinces.add(new Province("MU", "Murcia"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("MC", "Murcia", provinces));
            provinces.clear();
            //Navarra
            provinces.add(new Province("NA", "Navarra"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("NC", "Navarra", provinces));
            provinces.clear();
            //Pais vasco
            provinces.add(new Province("VI", "Álava"));
            provinces.add(new Province("BI", "Bizkaia"));
            provinces.add(new Province("SS", "Gipuzkoa"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("PV", "País Vasco", provinces));
            provinces.clear();
            //La Rioja
            provinces.add(new Province("LO", "Rioja"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("RI", "La Rioja", provinces));
            provinces.clear();
            //Ceuta
            provinces.add(new Province("CE", "Ceuta"));
            // Community and province both use "CE" here. They are different model classes, so the
            // codes do not collide.
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("CE", "Ceuta", provinces));
            provinces.clear();
            //Melilla
            provinces.add(new Province("ML", "Melilla"));
            realm1.copyToRealmOrUpdate(new AutonomousCommunity("ML", "Melilla", provinces));
            provinces.clear();
        });
        // This runs only after executeTransaction has returned, so the commit has already
        // happened.
        realm.close();
    }


    // First entry is the "all" option, followed by the community names
    public static String[] getAutonomousCommunityNames(RealmResults<AutonomousCommunity> realmResults){
        // The array is one slot longer than the results to make room for "Todas" at index 0. For
        // example, 19 results give 20 entries, and empty results give just {"Todas"}.
        String[] s = new String[realmResults.size() + 1];
        s[0] = "Todas";
        // i runs from 1 to size and reads index i-1, shifting every name up by one. So s[1] holds
        // result 0 and s[19] holds result 18, in the order the results were returned.
        for (int i = 1; i <= realmResults.size(); i++) {
            s[i] = realmResults.get(i-1).getName();
        }
        return s;
    }


    // First entry is the "all" option, followed by the province names
    public static String[] getProvincesNames(RealmList<Province> provinces){
        // Uses the same layout as the community helper. The three Aragón provinces would give
        // {"Todas", "Huesca", "Teruel", "Zaragoza"}.
        String[] s = new String[provinces.size() + 1];
        s[0] = "Todas";
        for (int i = 1; i <= provinces.size(); i++) {
            s[i] = provinces.get(i-1).getName();
        }
        return s;
    }
}
