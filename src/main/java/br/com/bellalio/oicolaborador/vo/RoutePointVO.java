package br.com.bellalio.oicolaborador.vo;

/**
 * Van stop. toString returns place, shown by the origin spinner.
 */
public class RoutePointVO {

    private int id;
    private String place;
    private String description;

    public int getId() {
        return id;
    }

    public String getPlace() {
        return place;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return place;
    }
}
