package dbtree.configuration;

/**
 * The settings of one connection: the JDBC URL it opens.
 */
public class DBTreeConnectionConfiguration {
	private String url = null;
	
	
	public String getUrl() {
		return url;
	}
	
	
	public void setUrl(String url) {
		this.url = url;
	}
}
