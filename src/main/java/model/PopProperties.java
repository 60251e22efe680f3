package model;

/**
 * One app wall configuration file: which gift data file it names and the campaign it reports.
 * A value the file lacks is null.
 */
public class PopProperties {
    public String fileName;
    public String campaignSource;
    public String campaign;
}
