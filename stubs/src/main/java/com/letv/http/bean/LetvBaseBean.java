// Stand-in for the maker's HTTP library: marker type of every parsed data entity.
package com.letv.http.bean;

import java.io.Serializable;

public interface LetvBaseBean extends Serializable {
}
