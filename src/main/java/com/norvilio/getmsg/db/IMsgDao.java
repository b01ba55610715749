package com.norvilio.getmsg.db;

import com.norvilio.getmsg.entity.SquareDetail;

/**
 * Stores squareInfo rows looked up by msgId. Failures come back as the result value, not as
 * exceptions. The table does not declare msgId unique, so several rows may share one.
 */
public interface IMsgDao {  
    /** 
     * <p> 
     * 添加单个信息 
     * </p> 
     *  
     * @param squareDetail 
     *            要添加的信息对象
     *            
     * @return true表示添加成功，false则表示添加失败 
     */  
    public boolean insert(SquareDetail squareDetail);  
  
    /** 
     * <p> 
     * 删除信息 
     * </p> 
     *  
     * @param msgId 
     *            要删除信息的msgId值 
     *             
     * @return true表示删除成功，false则表示删除失败 
     */  
    public boolean delete(String msgId);  
  
    /** 
     * <p> 
     * 修改信息 
     * </p> 
     *  
     * @param squareDetail 
     *            要修改的信息对象
     *            
     * @return true表示修改成功，false则表示修改失败 
     */  
    public boolean update(SquareDetail squareDetail);  
  
    /** 
     * <p> 
     * 根据msgId查找信息 
     * </p> 
     *  
     * @param msgId 
     *            要查询信息的msgId值 
     *  
     * @return 返回信息对象，未找到时为null 
     */  
    public SquareDetail select(String msgId); 
  
}
