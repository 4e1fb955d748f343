/*
 * Fetches reviews for one ISBN from the ContentCafe service. fetchReviews posts an XML
 * ReviewDetail request that carries the configured user and password. parseReviews then walks the
 * reply with a pull parser and collects one ContentCafeReview for each complete ReviewItem
 * element. fetchReviews returns null when the request throws ClientProtocolException or
 * IOException. A parse error ends parsing but still returns the reviews gathered so far. The list
 * belongs to the instance and is appended to, so two calls on one client accumulate results.
 */
package com.galnelio.oppl.Reviews;

import android.util.Xml;

import com.galnelio.oppl.OwlApp;
import com.galnelio.oppl.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentCafeReviewClient {
	
	/**
	 * These are read through OwlApp once, when the class is first initialized, and shared by all
	 * instances.
	 */
	private static final String contentCafeUrl = OwlApp.getStringById(R.string.contentcafe_url);
	private static final String contentCafeUser = OwlApp.getStringById(R.string.contentcafe_user);
	private static final String contentCafePassword = OwlApp.getStringById(R.string.contentcafe_password);
	
	/**
	 * This raw list holds ContentCafeReview objects and is what parseReviews returns.
	 */
	private ArrayList reviews;
	private String isbn;
	

	public ContentCafeReviewClient(String _isbn)
	{
		reviews = new ArrayList();
		isbn = _isbn;
	}
	
	public ArrayList fetchReviews()
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost method = new HttpPost(contentCafeUrl);
		try
		{
			// The three %s slots take the user, the password and the ISBN, in that order.
			String content = 
				String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
						"<ContentCafe xmlns=\"http://ContentCafe2.btol.com\" DateTime=\"2013\">\n" +
						"<RequestItems UserID=\"%s\" Password=\"%s\"><RequestItem><Key Type=\"ISBN\">%s</Key><Content>ReviewDetail</Content></RequestItem>" +
						"</RequestItems>" +
						"</ContentCafe>",contentCafeUser,contentCafePassword,isbn);
			StringEntity entity = new StringEntity(content, "UTF-8");
			entity.setContentType("text/xml");
			method.setEntity(entity);
			ResponseHandler<String> handler = new BasicResponseHandler();
			String response = httpClient.execute(method, handler);
			return parseReviews(response);
			
			
		}catch (ClientProtocolException e){
		}catch (IOException e) {
		}finally {
			// This runs after the successful return as well, so every call builds and discards its
			// own client.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	protected ArrayList parseReviews(String response)
	{
			
			  try { 
				  Boolean inReview = false;
				  ByteArrayInputStream responseStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
				  XmlPullParser parser = Xml.newPullParser(); 
		
				  parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false); 
				  parser.setInput(responseStream, null);
				  // nextTag skips the XML prolog and stops on the root start tag, which the
				  // require call below checks. If the root is not ContentCafe, require throws and
				  // an empty list comes back.
				  parser.nextTag(); 
				  
				  // This is captured before the loop so that the first pass handles the root
				  // START_TAG.
				  int eventType = parser.getEventType();
				  ContentCafeReview review = new ContentCafeReview();
				  parser.require(XmlPullParser.START_TAG, null, "ContentCafe");
		
				  while (parser.getEventType() != XmlPullParser.END_DOCUMENT) 
				  { 
				    switch (eventType) 
				    { 
				    case XmlPullParser.START_TAG:
				    	
				    	String startTagName = parser.getName();
				    	
				    	// Each ReviewItem starts a fresh object. Supplier, Review and Publication
				    	// tags outside a ReviewItem are ignored because inReview is false.
				    	if (startTagName.equals("ReviewItem"))
				    	{
				    		inReview = true;
				    		review = new ContentCafeReview();
				    	}
				    	
				    	if (inReview && startTagName.equals("Supplier"))
				    	{	
				    		// nextText leaves the parser on this element's END_TAG, and the next()
				    		// at the bottom of the loop steps past it. Only ReviewItem end tags
				    		// are acted on.
				    		review.supplier = parser.nextText();
				    	
				    	}
				    	
				    	if (inReview && startTagName.equals("Review"))
				    		review.review = parser.nextText();
				    	
				    	if (inReview && startTagName.equals("Publication"))
				    		review.publication = parser.nextText();
				    	
				      break;
				      
				    case XmlPullParser.END_TAG:
				    	
				    	String endTagName = parser.getName();
				    	
				    	// A review is added only when its closing tag is reached, so an item cut
				    	// off by a parse error is dropped.
				    	if (endTagName.equals("ReviewItem"))
				    	{
				    		inReview = false;
				    		reviews.add(review);
				    	}
				    	
				      break;
				    } 
				    eventType = parser.next(); 
				  } 
			} catch (XmlPullParserException e) {}
			catch (IOException e) {
				e.printStackTrace();
			}

			// After an XmlPullParserException or IOException, this still returns the reviews
			// completed before the error.
			return reviews;
		
	}
}
