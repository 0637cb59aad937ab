/*
 * Builds JFreeChart datasets on request from cewolf, choosing the dataset kind from the chart type
 * string set through setCharttype. produceDataset copies the seriesnames × categories values
 * matrix for category charts and the name/value pairs for pie charts. For XY, high/low, gantt and
 * signal charts it generates random or fixed sample data instead. Every built dataset is kept in
 * the dataset field. hasExpired makes cewolf ask for a new dataset after five seconds, and
 * generateLink and generateToolTip label category items by series name. The setters for the chosen
 * chart type must be called before produceDataset, because the branches read those fields
 * directly.
 */
package be.obvovik.tools.charts;

import de.laures.cewolf.links.CategoryItemLinkGenerator;
import de.laures.cewolf.DatasetProduceException;
import de.laures.cewolf.DatasetProducer;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.Dataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.DefaultHighLowDataset;
import org.jfree.data.category.DefaultIntervalCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.SubSeriesDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DataProducer implements DatasetProducer, Serializable, CategoryItemLinkGenerator, CategoryToolTipGenerator
{

  /**
   * Column keys for category and gantt charts; the length sets how far the inner index into values
   * runs.
   */
  private Comparable[] categories = null;
  private Comparable[] seriesnames = null;
  /**
   * Indexed as values[series][category], so it must be at least seriesnames.length rows by
   * categories.length columns.
   */
  private double values[][] = null;
  private String pienames[] = null;
  private Double pievalues[] = null;
  private String charttype = null;
  private Dataset dataset = null;    
  
  public DataProducer()
  {
  }
  
  
  public Comparable[] getCategories()
  {
    return categories;
  }
  
  
  public Comparable[] getSeriesnames()
  {
    return seriesnames;
  }
  

  public double[][] getValues()
  {
    return values;
  }
  
  
  
  public void setCategories(Comparable[] categories)
  {
    this.categories = categories;
  }

  public void setSeriesnames(Comparable[] seriesNames)
  {
    this.seriesnames = seriesNames;
  }

  public void setValues(double[][] values)
  {
    this.values = values;
  }


  public Double[] getPievalues()
  {
    return pievalues;
  }


  public void setPievalues(Double[] pievalues)
  {
    this.pievalues = pievalues;
  }


  public String getCharttype()
  {
    return charttype;
  }


  public void setCharttype(String charttype)
  {
    this.charttype = charttype;
  }


  public String[] getPienames()
  {
    return pienames;
  }


  public void setPienames(String[] pienames)
  {
    this.pienames = pienames;
  }

  public Object produceDataset(Map params)
    throws DatasetProduceException
  {

    // A missing type falls back to "verticalbar", and the fallback is written back into the field,
    // so getCharttype returns it afterwards.
    if(charttype == null) charttype = "verticalbar";

    if(charttype.equals("area")
       || charttype.equals("verticalbar")
       || charttype.equals("horizontalbar") 
       || charttype.equals("horizontalbar3d")
       || charttype.equals("line")            
       || charttype.equals("stackedhorizontalbar")
       || charttype.equals("stackedverticalbar")
       || charttype.equals("stackedverticalbar3d")
       || charttype.equals("verticalbar3d"))
    {
      
      DefaultCategoryDataset ds = new DefaultCategoryDataset();
      // With 2 series and 3 categories this makes 6 addValue calls, and values[1][2] becomes the
      // cell (seriesnames[1], categories[2]).
      for(int x=0; x<seriesnames.length; x++)
      {
        
        for(int y=0; y<categories.length; y++)
        {
          ds.addValue(values[x][y], seriesnames[x],categories[y]);          
        }
      }

      this.dataset = ds;
      return ds;
    }
    else
    if(charttype.equals("areaxy")
       || charttype.equals("scatter")
       || charttype.equals("timeseries") 
       || charttype.equals("xy")
       )    
    {
      XYSeriesCollection result = new XYSeriesCollection();
      // Only the number of series names matters here, as the count of points: x runs 0, 1, 2 and
      // so on, and each y is random within about 900 to 2100; the flags ask for auto-sorting and
      // allow duplicate x values.
      XYSeries s = new XYSeries("test XY",true,true);
  
      for(int x=0; x<seriesnames.length; x++)
      {
        int lastY =  (int) (Math.random() * 1000 + 1000);
        int y = lastY + (int) (Math.random() * 200 - 100);          
        lastY = y;
        s.add(x,y);
      }      
      result.addSeries(s);
      this.dataset = result;
      return result;     
    }
    else
    if (charttype.equals("pie")
        || charttype.equals("pie3d"))
    {
      
      DefaultPieDataset ds = new DefaultPieDataset();
      // A null or empty name or value array throws instead of returning an empty pie.
      if(pienames == null || pienames.length == 0 || pievalues == null || pievalues.length == 0)
      {
        throw new DatasetProduceException("pie names or values are empty");          
      }

      // Names and values are paired by index, so arrays of unequal length are rejected.
      if(pienames.length != pievalues.length)
      {
        throw new DatasetProduceException("pie names and pie values length is different");          
      }
      
      for(int x=0; x<pienames.length; x++)
      {
        // DefaultPieDataset keys by name, so a repeated name replaces the earlier value rather
        // than adding a slice.
        ds.setValue(pienames[x],pievalues[x]);          
      }

      this.dataset = ds;
      return ds;    
    }
    else
    if (charttype.equals("candlestick")
        || charttype.equals("highlow"))
    {
      
      // Four sample dates in the current month, set to days 1 to 4, each keeping the current time
      // of day.
      Date[] date =
      {
        new Date(),
        new Date(),
        new Date(),
        new Date()
      };
      
      date[0].setDate(1);
      date[1].setDate(2);
      date[2].setDate(3);
      date[3].setDate(4);

      double high[] =
      {
        40,
        46,
        44,
        49
      };
      
      double low[] =
      {
        35,
        40,
        39,
        40
      };

      double open[] =
      {
        36,
        43,
        42,
        44
      };
      
      double close[] =
      {
        39,
        45,
        43,
        47
      };

      double volume[] =
      {
        1000,
        1200,
        1100,
        1500
      };
      
      // The six arrays are index-aligned: entry i of high, low, open, close and volume belongs to
      // date[i].
      DefaultHighLowDataset ds = new DefaultHighLowDataset("test high/low", date,high,low,open,close,volume);

      this.dataset = ds;
      return ds;    
    }
    else
    if (charttype.equals("gantt"))
    {
      // Each cell gets a two-unit interval whose start walks randomly within a series; for
      // example, from 1500 a step of +40 gives start 1540 and end 1542, and the next step starts
      // from 1540.
      Number[][] startTimes = new Number[seriesnames.length][categories.length];
      Number[][] endTimes = new Number[seriesnames.length][categories.length];
      for(int x=0; x<seriesnames.length; x++)
      {
        int lastY =  (int) (Math.random() * 1000 + 1000);
        for(int y=0; y<categories.length; y++)
        {
          int l = lastY + (int) (Math.random() * 200 - 100);
          lastY = l;
          startTimes[x][y] = new Double(l);
          endTimes[x][y] = new Double(l + 2);
        }
      }
      
      DefaultIntervalCategoryDataset ds = new DefaultIntervalCategoryDataset(seriesnames,categories,startTimes, endTimes);
      this.dataset = ds;
      return ds;
    }
    else
    if (charttype.equals("signal")
        || charttype.equals("verticalxybar"))
    {
      XYSeriesCollection result = new XYSeriesCollection();
      XYSeries s = new XYSeries("test XY",true,true);
  
      for(int x=0; x<seriesnames.length; x++)
      {
        int lastY =  (int) (Math.random() * 1000 + 1000);
        int y = lastY + (int) (Math.random() * 200 - 100);          
        lastY = y;
        s.add(x,y);
      }      
      result.addSeries(s);
      
      // Wraps the collection and exposes only series 0, its single series.
      SubSeriesDataset ds = new SubSeriesDataset(result,0);
      this.dataset = ds;
      return ds;     
    }
    // "wind" and unknown chart types have no dataset
    return null;    
  }

  /**
   * @see de.laures.cewolf.DatasetProducer#hasExpired(java.util.Map, java.util.Date)
   */
  public boolean hasExpired(Map params, Date since)
  {
    // For example, a dataset produced at time t counts as expired once more than 5000 ms have
    // passed, so at t+5001 ms.
    return ((System.currentTimeMillis() - since.getTime()) > 5000);  // dataset expires after 5 seconds
  }

  /**
   * @see de.laures.cewolf.DatasetProducer#getProducerId()
   */
  public String getProducerId()
  {
    return "PageViewCountData DatasetProducer";
  }
  

  public String generateLink(Object data, int series, Object category) 
  {
    // Only the series index is used, as an index into seriesnames; link and tooltip both give the
    // series name.
    return seriesnames[series].toString();
  }

  public String generateToolTip(CategoryDataset dataset, int series, int category) 
  {
    return seriesnames[series].toString();
  }

  
}
